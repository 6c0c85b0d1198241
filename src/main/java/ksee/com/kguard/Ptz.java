/*
 * Maps a touch point to an up, down, left or right PTZ key by comparing it with a fixed centre
 * point, then sends it through MapCtrl.SendPTZKeyCode. Also holds numeric PTZ command codes.
 */
package ksee.com.kguard;

import android.graphics.Point;

public class Ptz {
    static int keyCode = -1;
    static short mainChannel = 0;
    /**
     * The integer division runs first; with DM_WITDH 720 and DM_HEIGHT 1280 the centre is (360,
     * 3*240/2 = 360).
     */
    static Point cen = new Point( EnterView.DM_WITDH / 2, EnterView.DM_HEIGHT / 352 * 240  / 2 );
    Message_H.PB_ENUM pb_enum;

    static final short PTZ_Zoomin  = 1201;
    static final short PTZ_Zoomout = 1202;
    static final short PTZ_Autopan = 1204;
    static final short PTZ_SEQON   = 1205;
    static final short PTZ_AutopanS  = 1206;
    static final short PTZ_SEQOFF  = 1207;
    static final short PTZ_F_MINUS = 1301;
    static final short PTZ_F_PLUS  = 1302;

    static final short PTZ_I_PLUS = 1303;
    static final short PTZ_I_MINUS = 1304;
    static boolean Press = false;

    /**
     * The larger axis offset wins, and ties go to up/down. With centre (360,360), point (500,400)
     * gives dx 140 > dy 40, so RIGHT. On release keyCode keeps the last pressed key, so the
     * release goes out for that same direction.
     */
    static void PTZ_MoveCtrl(Point point, boolean Press, String dev_name) {
        //判斷上下左右
        System.out.printf("Point ( %d , %d)", point.x, point.y);
        if (Press) {
            if (Math.abs(point.x - cen.x) > Math.abs(point.y - cen.y)) {
                if (point.x - cen.x > 0)    keyCode = Message_H.VtSendPtzKey.RM_KEY_RIGHT.get_value();
                else    keyCode = Message_H.VtSendPtzKey.RM_KEY_LEFT.get_value();
            } else {
                if (point.y - cen.y > 0)    keyCode = Message_H.VtSendPtzKey.RM_KEY_DOWN.get_value();
                else    keyCode = Message_H.VtSendPtzKey.RM_KEY_UP.get_value();
            }
        }
        //send ptz CtrlCode
        System.out.printf("keyCode %d", keyCode);
        // Nothing is sent until some press has set keyCode.
        if (keyCode != -1)  MapCtrl.SendPTZKeyCode(dev_name, mainChannel, Press, keyCode, 0);
    }
}
