// Stand-in for the Umeng social SDK's WeiXinShareContent: stores the share fields (see BaseShareContent).
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
