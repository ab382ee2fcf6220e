// Stand-in for the Umeng social SDK's QZoneShareContent: stores the share fields (see BaseShareContent).
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
