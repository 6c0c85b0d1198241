/*
 * Holds twenty log-list entries and twenty system-log entries, each filled with a new object at
 * construction.
 */
package ksee.com.kguard;

class Union_DataTag2 {

	int i = 0;
	_LOG_LIST_DATA_[] logListData = new _LOG_LIST_DATA_[20];
	_Log_[] sysLog = new _Log_[20];

	Union_DataTag2() {
		for (i = 0; i < 20; i++) {
			logListData[i] = new _LOG_LIST_DATA_();
			sysLog[i] = new _Log_();
		}
	}

}
