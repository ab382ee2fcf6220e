/*
 * Shows how many new comments, new follows and new replies the logged-in member has, and opens the
 * matching message screen when one of the three rows is tapped. On create, a member who is not
 * logged in makes the screen close; otherwise the member's key is sent to a count request whose
 * callback fills the three text views. A second request loads the member's new followers, and a
 * background task turns them into a pinyin-sorted list with section headers. The task writes that
 * list and the header positions into two shared fields, then passes both to the follower screen.
 */
package com.torrato.yiyi.ui.artcycle;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torrato.yiyi.R;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.common.widgets.TitleView;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.CommentsModel;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.main.BaseActivity;
import com.torrato.yiyi.ui.mine.login.bean.City;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@ContentView(R.layout.wu_artcycle_message)
public class ArtcycleMessageActivity extends BaseActivity {
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.newplLay)
    private RelativeLayout newplLay;
    @ViewInject(R.id.newgzLay)
    private RelativeLayout newgzLay;
    @ViewInject(R.id.newhfLay)
    private RelativeLayout newhfLay;
    @ViewInject(R.id.newplText)
    private TextView newplText;
    @ViewInject(R.id.newgzText)
    private TextView newgzText;
    @ViewInject(R.id.newhfText)
    private TextView newhfText;
    MemberModel memberModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run first so that the view fields and click bindings exist before the
        // count callback writes to the text views.
        ViewUtils.inject(this);
        if (!isLoginPager()) {
            finishActivity();
        } else {
            // The current member is kept because its key is used by both the count request and the
            // new-follower request.
            memberModel = DatasStore.getCurMember();
            getNewCounts();
        }
    }


    /**
     * 新评论/关注/回复
     */
    private void getNewCounts() {
        CommentsModel model = new CommentsModel();
        // The dialog opens in StartOp, and both the success and failure callbacks close it again.
        // The views are filled only when the result is a CommentsModel.
        model.getNewCounts(memberModel.key, new BaseModel.BaseModelIB() {
            @Override
            public void successful(Object o) {
                dismissdialog();
                if (o != null && o instanceof CommentsModel) {
                    CommentsModel model = (CommentsModel) o;
                    setupView(model);
                }
            }

            @Override
            public void failed(ResultsModel resultsModel) {
                dismissdialog();
                ToastUtil.showToast(resultsModel.getErrorMsg());
            }

            @Override
            public void StartOp() {
                showDialog();
            }
        });
    }

    private void setupView(CommentsModel model) {
        // A zero count shows blank text rather than "0", so only rows with news show a number. For
        // example, 5 comments shows "5" and 0 shows "".
        newplText.setText(model.new_comments_num == 0 ? "" : String.valueOf(model.new_comments_num));
        newgzText.setText(model.new_attentions_num == 0 ? "" : String.valueOf(model.new_attentions_num));
        newhfText.setText(model.new_responds_num == 0 ? "" : String.valueOf(model.new_responds_num));
    }


    @OnClick({R.id.newplLay, R.id.newgzLay, R.id.newhfLay})
    public void plPage(View v) {
        // Each row's layout id picks which message screen to open. Any other id does nothing.
        switch (v.getId()) {
            case R.id.newplLay:
                jump(CommentsMessageActivity.class);
                break;
            case R.id.newgzLay:
                jump(NewMessageFansActivity.class);
                break;
            case R.id.newhfLay:
                jump(CommentRespondMessageActivity.class);
                break;
            default:
                break;
        }
    }


    /**
     * 新关注列表
     */
    public void newAttention(View v) {
        // An empty result list shows a toast instead of opening the list screen. A non-empty one
        // is sorted and grouped off the UI thread by AsyCity.
        memberModel.getNewAttention(memberModel.key, new BaseModel.BaseModelIB() {
            @Override
            public void successful(Object o) {
                dismissdialog();
                if (o != null && o instanceof ArrayList) {
                    ArrayList<MemberModel> arrayList = (ArrayList<MemberModel>) o;
                    if (arrayList.size() != 0) {
                        new AsyCity().execute(arrayList);
                    } else {
                        ToastUtil.showToast("没有关注列表！");
                    }
                }
            }

            @Override
            public void failed(ResultsModel resultsModel) {
                dismissdialog();
                ToastUtil.showToast(resultsModel.getErrorMsg());
            }

            @Override
            public void StartOp() {
                showDialog("获得关注");
            }
        });
    }

    /**
     * These fields are filled by AsyCity.doInBackground and read in onPostExecute. Each run clears
     * them first, so they hold only the latest result.
     */
    List<Integer> sectionPos = new ArrayList<Integer>();
    List<City> newCities = new ArrayList<City>();

    class AsyCity extends AsyncTask<ArrayList<MemberModel>, Void, Void> {
        @Override
        protected Void doInBackground(ArrayList<MemberModel>... params) {
            List<City> cities = new ArrayList<City>();
            ArrayList<MemberModel> list = params[0];
            if (list != null && list.size() > 0) {
                // Each member becomes a City whose name is the nickname and whose location id is
                // the member id as a string.
                for (MemberModel model : list) {
                    City city = new City();
                    city.setName(model.member_nick);
                    city.setLocationId("" + model.member_id);
                    cities.add(city);
                }
            }
            Collections.sort(cities, comparator);
            newCities.clear();
            sectionPos.clear();
            // A type 3 entry named "全部" is always added at index 0 and counts as the first section
            // header. It is also the starting point for the first-letter comparison.
            City pre = new City();
            pre.setType(3);
            pre.setName("全部");
            pre.setPinyin("qblpd");
            newCities.add(pre);
            sectionPos.add(newCities.indexOf(pre));

            for (City c : cities) {

                // A city whose pinyin starts with the same character as the last header's city
                // joins that section. Otherwise a type 3 clone of the city is inserted as a new
                // header and its index is recorded. For example, pinyins "an", "ao", "bei" give
                // [全部, a-header, an, ao, b-header, bei] and sectionPos [0, 1, 4].
                if (pre != null && pre.getPinyin().charAt(0) == c.getPinyin().charAt(0)) {
                    newCities.add(c);
                } else {
                    City temp = c.clone();
                    temp.setType(3);
                    newCities.add(temp);
                    sectionPos.add(newCities.indexOf(temp));
                    newCities.add(c);
                    pre = c;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (newCities != null && sectionPos != null) {
                Intent i = new Intent(ArtcycleMessageActivity.this, FansDoubleActivity.class);
                // The extras carry the grouped list, the header indexes, a title, and "isme" set
                // to 3 for the follower screen.
                i.putExtra("listn", (Serializable) newCities);
                i.putExtra("lists", (Serializable) sectionPos);
                initTitleByIntent("新关注", i);
                i.putExtra("isme", 3);
                startActivity(i);
            }

        }
    }

    // 根据拼音来排列ListView里面的数据类
    static Comparator<City> comparator = new Comparator<City>() {
        public int compare(City lhs, City rhs) {
            String lhsPinyin = lhs.getPinyin();
            String rhsPinyin = rhs.getPinyin();
            int flag = 0;
            // If either pinyin is null, the two cities compare as equal and keep their relative
            // order, because Collections.sort is stable.
            if (lhsPinyin != null && rhsPinyin != null)
                flag = lhsPinyin.compareTo(rhsPinyin);
            return flag;
        }
    };

}
