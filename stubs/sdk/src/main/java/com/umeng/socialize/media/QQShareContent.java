// Stand-in for the Umeng social SDK's QQShareContent: stores the share fields (see BaseShareContent).
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
