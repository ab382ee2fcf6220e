// Stand-in for the Umeng social SDK's MailShareContent: stores the share fields (see BaseShareContent).
package com.umeng.socialize.media;

public class MailShareContent extends BaseShareContent {
}
