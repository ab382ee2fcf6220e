/*
 * Adds a new shipping address, or edits the AddressModel passed in under "bean". The form has text
 * fields for recipient, phone and detail, plus three labels for province, city and area, each
 * keeping the chosen City as its view tag. Tapping a label fetches the child areas of the parent
 * level's id ("0" for provinces). AsyCity then sorts them by pinyin off the main thread, adds
 * section headers, and opens CityListActivity for a result, with the level as the request code.
 * onActivityResult stores the pick and clears the lower levels. The OK button validates the form,
 * fills the model, and calls editAddress or addAddress; on success it posts a sticky
 * "reloadaddresslist" event and finishes.
 */
package com.torrato.yiyi.ui.mine.login;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.util.StringUtil;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.common.widgets.TitleView;
import com.torrato.yiyi.model.AddressModel;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;
import com.torrato.yiyi.ui.main.ActivityStack;
import com.torrato.yiyi.ui.main.BaseActivity;
import com.torrato.yiyi.ui.mine.login.bean.City;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.simple.eventbus.EventBus;

public class AddUpdateAddressActivity extends BaseActivity implements View.OnClickListener {
    EditText addressUser;
    EditText addressPhone;
    EditText addressDetail;

    TextView addressA;
    TextView addressB;
    TextView addressC;

    /**
     * These request codes also serve as the level marker in currentType, which chooses the list
     * title and which label's current pick is shown first.
     */
    private static final int REQUEST_PROVINCE = 1;
    private static final int REQUEST_CITY = 2;
    private static final int REQUEST_AREA = 3;
    /**
     * Set in onClick before a fetch and read later by AsyCity and onPostExecute; a second tap
     * before the first list opens overwrites it.
     */
    int currentType;

    AddressModel bean;
    TitleView titleView;

    /**
     * Orders cities by pinyin string; if either pinyin is null the pair compares as equal.
     */
    static Comparator<City> comparator = new Comparator<City>() {
        @Override
        public int compare(City lhs, City rhs) {
            int ret = 0;
            String lhsPy = lhs.getPinyin();
            String rhsPy = rhs.getPinyin();
            if (lhsPy == null || rhsPy == null) {
                return ret;
            }
            ret = lhsPy.compareTo(rhsPy);
            return ret;
        }
    };

    /**
     * Positions in newCities where header rows sit; both lists are rebuilt by each AsyCity run and
     * handed to the picker in onPostExecute.
     */
    List<Integer> sectionPos = new ArrayList<>();
    List<City> newCities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wu_addup_address_activity);
        initView();
        // A present bean switches the screen to edit mode, which changes the title and pre-fills
        // the form; without one the screen adds a new address.
        bean = (AddressModel) getIntent().getSerializableExtra("bean");
        if (bean != null) {
            titleView.setTilte("修改地址");
            initdata();
        }
    }

    /**
     * A level gets a City tag only when both its name and id are non-empty, so a level missing
     * either stays untagged and blocks picking the level below it.
     */
    private void initdata() {
        addressUser.setText(bean.true_name);
        addressPhone.setText(bean.mob_phone);
        addressDetail.setText(bean.address);
        if (!StringUtil.isEmpty(bean.province_name) && !StringUtil.isEmpty(bean.province_id)) {
            City cityA = new City();
            cityA.setLocationId(bean.province_id);
            cityA.setName(bean.province_name);
            addressA.setTag(cityA);
            addressA.setText(bean.province_name);
        }
        if (!StringUtil.isEmpty(bean.city_name) && !StringUtil.isEmpty(bean.city_id)) {
            City cityB = new City();
            cityB.setLocationId(bean.city_id);
            cityB.setName(bean.city_name);
            addressB.setTag(cityB);
            addressB.setText(bean.city_name);
        }
        if (!StringUtil.isEmpty(bean.area_name) && !StringUtil.isEmpty(bean.area_id)) {
            City cityC = new City();
            cityC.setLocationId(bean.area_id);
            cityC.setName(bean.area_name);
            addressC.setTag(cityC);
            addressC.setText(bean.area_name);
        }
    }

    private void initView() {
        titleView = (TitleView) findViewById(R.id.titleView);
        addressA = (TextView) getViewById(R.id.addressA);
        addressB = (TextView) getViewById(R.id.addressB);
        addressC = (TextView) getViewById(R.id.addressC);

        addressUser = (EditText) getViewById(R.id.addressUser);
        addressPhone = (EditText) getViewById(R.id.addressPhone);
        addressDetail = (EditText) getViewById(R.id.addressDetail);

        addressA.setOnClickListener(this);
        addressB.setOnClickListener(this);
        addressC.setOnClickListener(this);
        findViewById(R.id.okBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addressA:
                currentType = REQUEST_PROVINCE;
                // "0" is the parent id used to ask for the top-level province list.
                getAddressList("0");
                break;
            case R.id.addressB:
                // The city list needs the province id, which is read from addressA's tag; with no
                // tag, a toast asks the user to pick the parent level first.
                City citya = (City) addressA.getTag();
                if (citya == null) {
                    ToastUtil.showToast("请先选择上级地市！");
                } else {
                    currentType = REQUEST_CITY;
                    getAddressList(citya.getLocationId());
                }
                break;
            case R.id.addressC:
                City cityb = (City) addressB.getTag();
                if (cityb == null) {
                    ToastUtil.showToast("请先选择上级地市！");
                } else {
                    currentType = REQUEST_AREA;
                    getAddressList(cityb.getLocationId());
                }
                break;
            case R.id.okBtn:
                addUpdate();
                break;
        }
    }

    /**
     * Checks the form in a fixed order: recipient, then phone present, then phone format via
     * StringUtil.isPhone, then the three label texts, then the province tag and detail text. The
     * first failure shows a toast and nothing is sent.
     */
    private void addUpdate() {
        String addressUserStr = addressUser.getText().toString();
        String addressPhoneStr = addressPhone.getText().toString();
        String addressDetailStr = addressDetail.getText().toString();
        String addressProvince = addressA.getText().toString().trim();
        String addressCity = addressB.getText().toString().trim();
        String addressZone = addressC.getText().toString().trim();
        if (StringUtil.isEmpty(addressUserStr)) {
            ToastUtil.showToast("请填写收货人！");
        } else if (StringUtil.isEmpty(addressPhoneStr)) {
            ToastUtil.showToast("请填写手机号码！");
        } else if (!StringUtil.isPhone(addressPhoneStr)) {
            ToastUtil.showToast("请填写正确的手机号码！");
        } else if (StringUtil.isEmpty(addressProvince)) {
            ToastUtil.showToast("请填写省份！");
        } else if (StringUtil.isEmpty(addressCity)) {
            ToastUtil.showToast("请填写城市！");
        } else if (StringUtil.isEmpty(addressZone)) {
            ToastUtil.showToast("请填写区县！");
        } else {
            StringBuffer area_infosb = new StringBuffer();
            // The request needs ids, which only the tags carry; the province tag is required,
            // while the city and area tags below are copied only when present.
            City cityA = (City) addressA.getTag();
            if (cityA == null) {
                ToastUtil.showToast("请选择地市！");
                return;
            } else if (StringUtil.isEmpty(addressDetailStr)) {
                ToastUtil.showToast("请填写详细地址！");
                return;
            }
            // Nothing is built or sent unless isLoginPager() returns true.
            if (isLoginPager()) {
                MemberModel memberModel = DatasStore.getCurMember();
                // In edit mode the passed bean itself is overwritten before the request, so its
                // fields change even if the request then fails.
                final AddressModel addressModel = bean != null ? bean : new AddressModel();
                addressModel.true_name = addressUserStr;
                addressModel.mob_phone = addressPhoneStr;
                addressModel.province_name = cityA.getName();
                addressModel.province_id = cityA.getLocationId();
                // area_info joins the names with spaces, for example province A, city B and area C
                // give "A B C", and with no city tag it gives "A C".
                area_infosb.append(addressModel.province_name).append(" ");
                City cityB = (City) addressB.getTag();
                if (cityB != null) {
                    addressModel.city_name = cityB.getName();
                    addressModel.city_id = cityB.getLocationId();
                    area_infosb.append(addressModel.city_name).append(" ");
                }
                City cityC = (City) addressC.getTag();
                if (cityC != null) {
                    addressModel.area_name = cityC.getName();
                    addressModel.area_id = cityC.getLocationId();
                    area_infosb.append(addressModel.area_name);
                }
                addressModel.address = addressDetailStr;
                addressModel.area_info = area_infosb.toString();
                if (bean != null) {
                    addressModel.editAddress(memberModel.key, addressModel, new BaseModel.BaseModelIB() {
                        @Override
                        public void StartOp() {
                            showDialog("修改地址");
                        }

                        @Override
                        public void successful(Object object) {
                            dismissdialog();
                            // Only an AddressModel result counts as success; any other result just
                            // closes the dialog and leaves the form open.
                            if (object != null && object instanceof AddressModel) {
                                // Posted as sticky under the tag "reloadaddresslist", so a
                                // subscriber that registers after this screen finishes still
                                // receives it.
                                EventBus.getDefault().postSticky("修改完成", "reloadaddresslist");
                                ActivityStack.getInstance().finish(AddUpdateAddressActivity.this);
                            }
                        }

                        @Override
                        public void failed(ResultsModel resultsModel) {
                            dismissdialog();
                            ToastUtil.showToast(resultsModel.getErrorMsg());
                        }
                    });
                } else {
                    addressModel.addAddress(memberModel.key, addressModel, new BaseModel.BaseModelIB() {
                        @Override
                        public void StartOp() {
                            showDialog("新增地址");
                        }

                        @Override
                        public void successful(Object object) {
                            dismissdialog();
                            if (object != null && object instanceof AddressModel) {
                                EventBus.getDefault().postSticky("操作完成", "reloadaddresslist");
                                ActivityStack.getInstance().finish(AddUpdateAddressActivity.this);
                            }
                        }

                        @Override
                        public void failed(ResultsModel resultsModel) {
                            dismissdialog();
                            ToastUtil.showToast(resultsModel.getErrorMsg());
                        }
                    });
                }
            }
        }
    }

    /**
     * Fetches the child areas of the given parent id. A non-empty list goes to AsyCity, an empty
     * one shows a toast, and a result that is not an ArrayList is ignored once the dialog closes.
     */
    private void getAddressList(String id) {
        if (isLoginPager()) {
            MemberModel memberModel = DatasStore.getCurMember();
            AddressModel addressModel = new AddressModel();
            addressModel.getAreaList(memberModel.key, id, new BaseModel.BaseModelIB() {
                @Override
                public void StartOp() {
                    showDialog("获得地区");
                }

                @Override
                public void successful(Object object) {
                    dismissdialog();
                    if (object != null && object instanceof ArrayList) {
                        ArrayList<AddressModel> arrayList = (ArrayList<AddressModel>) object;
                        if (arrayList.size() != 0) {
                            new AsyCity().execute(arrayList);
                        } else {
                            ToastUtil.showToast("没有更多的地址！");
                        }
                    }
                }

                @Override
                public void failed(ResultsModel resultsModel) {
                    dismissdialog();
                    ToastUtil.showToast(resultsModel.getErrorMsg());
                }
            });
        }
    }

    /**
     * Builds the picker's data in the background and starts CityListActivity from onPostExecute on
     * the main thread, sharing newCities and sectionPos with it.
     */
    class AsyCity extends AsyncTask<ArrayList<AddressModel>, Void, Void> {
        @Override
        protected Void doInBackground(ArrayList<AddressModel>... params) {
            List<City> cities = new ArrayList<>();
            ArrayList<AddressModel> list = params[0];
            if (list != null && list.size() > 0) {
                for (AddressModel addressModel : list) {
                    City city = new City();
                    city.setName(addressModel.area_name);
                    // Converted to text by string concatenation, whatever type area_id holds.
                    city.setLocationId(addressModel.area_id + "");
                    cities.add(city);
                }
            }
            Collections.sort(cities, comparator);

            newCities.clear();
            sectionPos.clear();
            // If the level being picked already has a choice, that same tagged City object is
            // changed to type 1 with pinyin "gps" and put at the top of the list.
            switch (currentType) {
                case REQUEST_PROVINCE:
                    City citya = (City) addressA.getTag();
                    if (citya != null) {
                        citya.setType(1);
                        citya.setPinyin("gps");
                        newCities.add(citya);
                    }
                    break;
                case REQUEST_CITY:
                    City cityb = (City) addressB.getTag();
                    if (cityb != null) {
                        cityb.setType(1);
                        cityb.setPinyin("gps");
                        newCities.add(cityb);
                    }
                    break;
                case REQUEST_AREA:
                    City cityc = (City) addressC.getTag();
                    if (cityc != null) {
                        cityc.setType(1);
                        cityc.setPinyin("gps");
                        newCities.add(cityc);
                    }
                    break;
            }


            // Header row of type 3 that comes before the sorted cities, at index 0, or at index 1
            // when a current choice is listed first. As the starting `pre`, its pinyin's first
            // letter "q" also means cities starting with q get no header of their own.
            City pre = new City();
            pre.setType(3);
            pre.setName("全部地点");
            pre.setPinyin("qblpd");
            newCities.add(pre);
            sectionPos.add(Integer.valueOf(newCities.indexOf(pre)));

            // Insert a section header before each new initial letter
            for (City c : cities) {
                // Starts a new section when the first letter differs from the last section's city.
                // For example, sorted pinyin baoding, beijing, shanghai with no current choice
                // gives [all, hdr, baoding, beijing, hdr, shanghai] and sectionPos [0, 1, 4].
                if (pre != null && pre.getPinyin().charAt(0) == c.getPinyin().charAt(0)) {
                    newCities.add(c);
                } else {
                    City temp = c.clone();
                    temp.setType(3);
                    newCities.add(temp);
                    // The header's position is recorded right after it is added, just before the
                    // city that starts the section.
                    sectionPos.add(Integer.valueOf(newCities.indexOf(temp)));
                    newCities.add(c);
                    pre = c;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Both lists are created at declaration and never reassigned, so this check passes and
            // the picker is opened after every run.
            if (newCities != null && sectionPos != null) {
                Intent i = new Intent(AddUpdateAddressActivity.this, CityListActivity.class);
                // The picker gets the row list and the header positions as Serializable extras,
                // under "listn" and "lists".
                i.putExtra("listn", (Serializable) newCities);
                i.putExtra("lists", (Serializable) sectionPos);
                String nextTitle = "省份/直辖市";
                switch (currentType) {
                    case REQUEST_PROVINCE:
                        nextTitle = "省份/直辖市";
                        break;
                    case REQUEST_CITY:
                        nextTitle = "城市";
                        break;
                    case REQUEST_AREA:
                        nextTitle = "区县";
                        break;
                }
                initTitleByIntent(nextTitle, i);
                // currentType becomes the request code, so onActivityResult knows which level the
                // returned City belongs to.
                startActivityForResult(i, currentType);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with a non-null "city" extra changes anything; a cancelled pick keeps the
        // earlier choices.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PROVINCE:
                    if (data != null) {
                        City city = (City) data.getSerializableExtra("city");
                        if (city != null) {
                            addressA.setTag(city);
                            addressA.setText(city.getName());
                            // A new province clears the city and area texts and tags, since they
                            // belonged to the old province and must be picked again.
                            addressB.setText("");
                            addressB.setTag(null);
                            addressC.setText("");
                            addressC.setTag(null);
                        }
                    }
                    break;
                case REQUEST_CITY:
                    if (data != null) {
                        City city = (City) data.getSerializableExtra("city");
                        if (city != null) {
                            addressB.setTag(city);
                            addressB.setText(city.getName());
                            // A new city clears only the area, and the province stays as it was.
                            addressC.setText("");
                            addressC.setTag(null);
                        }
                    }
                    break;
                case REQUEST_AREA:
                    if (data != null) {
                        City city = (City) data.getSerializableExtra("city");
                        if (city != null) {
                            addressC.setTag(city);
                            addressC.setText(city.getName());
                        }
                    }
                    break;
            }

        }
    }
}
