// Stand-in for the Umeng social SDK's SinaShareContent: stores the share fields (see BaseShareContent).
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
