/*
 * Represents one channel tile, which is an image view with a text view laid over it, and places it
 * in a 1, 4, 9 or 16 tile grid. setNowSplitPortrait and setNowSplitLandscape compute the tile's w,
 * h, x and y from the EnterView screen sizes and tile index, store the grid count in Split, then
 * post an empty message. The setLayout handler reads those shared fields and applies them to both
 * views, and picks a text size from Split.
 */
package ksee.com.kguard;

import android.os.Handler;
import android.os.Message;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

class Obj_UIImageView {
    ImageView img;
    TextView text;
    int now_pos;
    short device_Id;
    short type;
    int w,h,x,y;
    /**
     * Placeholder drawables for channel indexes 0 to 15; clearViewImage throws
     * ArrayIndexOutOfBoundsException for any other ch.
     */
    private int[] Image_CH ={	R.drawable.image_ch01,
                               R.drawable.image_ch02,
                               R.drawable.image_ch03,
                               R.drawable.image_ch04,
                               R.drawable.image_ch05,
                               R.drawable.image_ch06,
                               R.drawable.image_ch07,
                               R.drawable.image_ch08,
                               R.drawable.image_ch09,
                               R.drawable.image_ch10,
                               R.drawable.image_ch11,
                               R.drawable.image_ch12,
                               R.drawable.image_ch13,
                               R.drawable.image_ch14,
                               R.drawable.image_ch15,
                               R.drawable.image_ch16 };
    /**
     * Stays 0 until a setNowSplit call runs, and the handler's switch leaves the text size alone
     * for 0.
     */
    private int Split = 0;
    public void clearViewImage(int ch) {
        img.setImageResource(Image_CH[ch]);

    }

    // applies the computed position and size on the handler's thread
    Handler setLayout=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            System.out.println("setNowSplit");
            // Both views get the same rectangle, so the text covers the image exactly.
            img.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h,x, y));
            text.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h,x, y));
            switch(Split){
                case 1:
                    text.setTextSize(17);
                    break;
                case 4:
                    text.setTextSize(14);
                    break;
                case 9:
                    text.setTextSize(12);
                    break;
                case 16:
                    text.setTextSize(10);
                    break;
            }
        }
    };

    /**
     * Every tile keeps a 4:3 ratio, with the width split evenly across the columns; for 4,
     * DM_WITDH 720 gives w=360 and h=270, so i=0 lands at (0, DM_HEIGHT/2-270) and i=3 at (360,
     * DM_HEIGHT/2).
     */
    public void setNowSplitPortrait(int split,int i){
        Split = split;
        switch(split){
            case 1:
                w = EnterView.DM_WITDH;
                h = (w * 3) / 4;
                x = 0;
                y = (EnterView.DM_HEIGHT - h) / 2;

                break;

            case 4:
                w = EnterView.DM_WITDH / 2;
                h = (w * 3) / 4;
                x = ((i == 1) || (i == 3)) ? w : 0;
                y = ((i != 2) && (i != 3)) ? (EnterView.DM_HEIGHT / 2) - h : (EnterView.DM_HEIGHT / 2);

                break;

            case 9:
                w = EnterView.DM_WITDH / 3;
                h = (w * 3) / 4;
                x = ((i == 1) || (i == 4) || (i == 7)) ? (w ) : ((i == 2) || (i == 5) || (i == 8)) ? (w * 2) : 0;
                // The three rows span 3h centred vertically; with w=240, h=180 and DM_HEIGHT 1280,
                // rows start at 370, 550 and 730.
                y = ((i == 0) || (i == 1) || (i == 2)) ? (EnterView.DM_HEIGHT - h * 3) / 2  : ((i == 3) || (i == 4) || (i == 5)) ? (EnterView.DM_HEIGHT - h) / 2 : (EnterView.DM_HEIGHT + h) / 2;
                break;

            case 16:
                w = EnterView.DM_WITDH / 4;
                h = (w * 3) / 4;
                x = ((i == 1) || (i == 5) || (i == 9) || (i == 13)) ? (w ) : ((i == 2) || (i == 6) || (i == 10) || (i == 14)) ? (w * 2) : ((i == 3) || (i == 7) || (i == 11) || (i == 15)) ? (w * 3) : 0;
                // Rows are centred on DM_HEIGHT/2: indexes 0-3 start at -2h, 4-7 at -h, 8-11 at 0
                // and 12-15 at +h; an index outside 0..15 falls to column 0, top row.
                y = ((i == 4) || (i == 5) || (i == 6) || (i == 7)) ? (EnterView.DM_HEIGHT / 2) - (h) : ((i == 8) || (i == 9) || (i == 10) || (i == 11)) ? (EnterView.DM_HEIGHT / 2) : ((i == 12) || (i == 13) || (i == 14) || (i == 15)) ? (EnterView.DM_HEIGHT / 2) + (h) : (EnterView.DM_HEIGHT / 2) - (h * 2);
                break;

            // With any other split the fields keep the previous call's values, but the message is
            // still sent and they are applied again.
            default:
                break;
        }
        // The layout is applied later on the handler's thread, using whatever w, h, x and y hold
        // at that moment.
        setLayout.sendMessage(setLayout.obtainMessage());
        now_pos = i;
    }

    /**
     * Here DM_WITDH sets the vertical extent and the grid is centred horizontally on DM_HEIGHT/2;
     * for 1, DM_WITDH 720 gives h=720, w=960 and x=DM_HEIGHT/2-480.
     */
    public void setNowSplitLandscape(int split,int i){
        Split = split;
        switch(split){
            case 1:
                h = EnterView.DM_WITDH;
                w = (h * 4) / 3;
                x = (EnterView.DM_HEIGHT / 2) - (w / 2);
                y = 0;
                break;

            case 4:
                h = EnterView.DM_WITDH / 2;
                w = (h * 4) / 3 ;
                // Indexes 1 and 3 start at the centre line, and 0 and 2 end at it.
                x = ( i == 1 || i == 3  ) ? (EnterView.DM_HEIGHT / 2) : (EnterView.DM_HEIGHT / 2) - (w);
                y = ( i == 2  || i == 3 )? (h): 0;
                break;

            case 9:
                h = EnterView.DM_WITDH / 3;
                w = (h * 4) / 3;
                // The middle column is centred on DM_HEIGHT/2 and the others sit one width either
                // side.
                x = ( i == 1 )||( i == 4) ||(i == 7 ) ? (EnterView.DM_HEIGHT / 2) - (w /2) : (i == 2 ) || ( i == 5) || ( i == 8 ) ? (EnterView.DM_HEIGHT / 2) + (w / 2) : (EnterView.DM_HEIGHT / 2) - ((w  * 3) / 2);
                y = ((i == 0) || (i == 1) || (i == 2)) ? 0  : ((i == 3) || (i == 4) || (i == 5)) ? h : (h * 2);
                break;
            case 16:
                h = EnterView.DM_WITDH / 4;
                w = (h * 4) / 3;
                x = ((i == 1) || (i == 5) || (i == 9) || (i == 13)) ? (EnterView.DM_HEIGHT / 2) - (w ) : ((i == 2) || (i == 6) || (i == 10) || (i == 14)) ? (EnterView.DM_HEIGHT / 2 ) : ((i == 3) || (i == 7) || (i == 11) || (i == 15)) ? (EnterView.DM_HEIGHT / 2) + (w ) : (EnterView.DM_HEIGHT / 2) - (w * 2);
                y = ((i == 4) || (i == 5) || (i == 6) || (i == 7)) ? h : ((i == 8) || (i == 9) || (i == 10) || (i == 11)) ? (h * 2) : ((i == 12) || (i == 13) || (i == 14) || (i == 15)) ? (h * 3) : 0;
                break;
        }
        // This switch has no default, so an unmatched split also reapplies the previous geometry.
        setLayout.sendMessage(setLayout.obtainMessage());
        now_pos = i;
    }
    boolean is_Playback=false,is_PTZ=false,is_Show=false;
    Obj_Node_Tag obj_ptr = null;
}
