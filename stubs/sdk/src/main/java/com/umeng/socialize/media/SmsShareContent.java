// Stand-in for the Umeng social SDK's SmsShareContent: stores the share fields (see BaseShareContent).
package com.umeng.socialize.media;

public class SmsShareContent extends BaseShareContent {
}
