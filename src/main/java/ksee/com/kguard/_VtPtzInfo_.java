/*
 * PTZ table whose constructor fills all VtMaxNumOfPtz slots with empty models, so no entry is
 * null.
 */
package ksee.com.kguard;

class _VtPtzInfo_
{
	short NumOfPtz;
	_VtPtzModel_[] PtzModel;
	
	_VtPtzInfo_()
	{
		PtzModel = new _VtPtzModel_[Message_H.VtMaxNumOfPtz];
		
		for (int i = 0; i < Message_H.VtMaxNumOfPtz; i++) {
			PtzModel[i] = new _VtPtzModel_();
		}
	}
}
