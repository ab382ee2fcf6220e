/*
 * Runs a withdrawal form and a yimi-to-balance exchange for the current member. onCreateView
 * inflates the layout and injects the views. onViewCreated then wires the listeners and runs
 * initData, which loads the member model (mm) and the host MoneyOutoActivity; the click handlers
 * and the amount watcher need both. The radio group sets the payout method sent with a request.
 * The amount field is reshaped as the user types and kept within the available balance. Both
 * requests show the host's progress dialog in StartOp and hide it on success or failure.
 */
package com.torrato.yiyi.ui.mine.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.torrato.yiyi.R;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.model.BaseModel;
import com.torrato.yiyi.model.MemberModel;
import com.torrato.yiyi.model.ResultsModel;
import com.torrato.yiyi.system.DatasStore;

/**
 * 提现
 */
public class WithdrawCashFragment extends Fragment {

    //支付类型
    private static final int ALIPAY = 1;//支付宝
    /**
     * These values are passed as the method argument of pd_cash_add.
     */
    private static final int BANK = 2;//银行
    private static final int WECHAT = 3;//微信

    /* -------------------VIEW----------------*/
    @InjectView(R.id.et_amount) EditText et_amount;//金额
    @InjectView(R.id.tv_yimi) TextView tv_yimi;
    @InjectView(R.id.et_account) EditText et_account;//账号
    @InjectView(R.id.tv_balance) TextView tv_balance;//余额
    @InjectView(R.id.ll_yimi) LinearLayout ll_yimi;
    @InjectView(R.id.tv_account)
    TextView tv_account;
    @InjectView(R.id.rg_way)
    RadioGroup rg_way;
    @InjectView(R.id.ll_bank)
    LinearLayout ll_bank;
    @InjectView(R.id.tv_changebalance)
    TextView tv_changebalance;
    @InjectView(R.id.et_bank)
    EditText et_bank;
    @InjectView(R.id.et_name)
    EditText et_name;

    /* -----------------DATA----------------*/
    private MemberModel mm;
    /**
     * Stays ALIPAY until the radio group reports a change.
     */
    private int curChoose = ALIPAY;//当前选择的支付方式，默认为支付宝1
    /**
     * The cast in initData fails if the fragment is hosted by any other activity.
     */
    private MoneyOutoActivity activity;
    @OnClick(R.id.btn_enter) synchronized void withdrawCash(View v){
        // A logged-out user is sent to the login screen and the host activity is closed.
        if(!DatasStore.IsLogin()){
            ToastUtil.showToast("请先登录");
            startActivity(new Intent(getActivity(),LoginActivity.class));
            getActivity().finish();
        }else{
            // Copies the choice at click time so the request uses the method that the checks below
            // used.
            final int choose= curChoose;
            String str_amount = et_amount.getText().toString();
            if(TextUtils.isEmpty(str_amount)){
                ToastUtil.showToast("请输入提现金额");
                return;
            }
            // The watcher turns a lone "." into "0.", which parses as 0.0.
            final double amount =Double.valueOf(str_amount);
            String str_name = et_name.getText().toString();
            if(TextUtils.isEmpty(str_name)){
                ToastUtil.showToast("请输入姓名");
                return;
            }
            String account = et_account.getText().toString();
            if(TextUtils.isEmpty(account)){
                ToastUtil.showToast("请输入账号");
                return;
            }
            String str_bank = "";
            // The bank name is required only for the bank method; for the other methods an empty
            // string is sent.
            if(BANK==choose){
                str_bank=et_bank.getText().toString();
                if(TextUtils.isEmpty(str_bank)){
                    ToastUtil.showToast("请输入开户行");
                    return;
                }
            }
            // The same account string fills three argument positions in a row.
            mm.pd_cash_add(mm.key,amount,str_name,account,account,account,str_bank, choose, new BaseModel.BaseModelIB() {
                @Override
                public void successful(Object data) {
                    activity.disD();
                    ToastUtil.showToast("申请成功");
                }
                @Override
                public void failed(ResultsModel rm) {
                    activity.disD();
                    ToastUtil.showToast(rm.getErrorMsg());
                }
                @Override
                public void StartOp() {
                    activity.showD("正在提交申请");
                }
            });
        }
    }

    @OnClick(R.id.btn_change) synchronized  void changeYimi2Balance(View v){
        // Truncates to whole units. Example: 100 yimi gives 8; 12 yimi gives 0.96, which truncates
        // to 0 and is refused. The request then sends the full member_rec_yimi; the computed
        // amount only serves this check.
        final int amount =(int)(mm.member_rec_yimi*0.08);

        if(amount<=0){
            ToastUtil.showToast("收到的薏米不足，无法兑换");
            return;
        }
        mm.yimi_tixian(mm.key, mm.member_rec_yimi, new BaseModel.BaseModelIB() {
            @Override
            public void successful(Object data) {
                activity.disD();
                ToastUtil.showToast("兑换成功");
                // Re-reads the member from DatasStore and refreshes the shown figures.
                initData();
            }

            @Override
            public void failed(ResultsModel rm) {
                activity.disD();
                ToastUtil.showToast(rm.getErrorMsg());
            }

            @Override
            public void StartOp() {
                activity.showD("正在提交申请...");
            }
        });
    }

    /* -----------------DEFAULT------------*/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_withdrawcash, container, false);
        // Runs the generated injector, which fills the @InjectView fields and binds the @OnClick
        // methods; initView depends on these fields.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView only adds listeners. initData then sets mm and activity, which those listeners
        // and the buttons read.
        initView();
        initData();
    }

    private void initView() {
        /**当用户修改提现方式时，对界面显示进行相应的更改*/
        rg_way.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public synchronized void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id outside these three cases leaves curChoose and the labels unchanged.
                switch (checkedId) {
                    case R.id.rb_alipay:
                        curChoose = ALIPAY;
                        tv_account.setText("支付宝账号");
                        et_account.setHint("支付宝账号");
                        ll_bank.setVisibility(View.GONE);
                        break;
                    case R.id.rb_wechat:
                        curChoose = WECHAT;
                        tv_account.setText("微信账号");
                        et_account.setHint("微信账号");
                        ll_bank.setVisibility(View.GONE);
                        break;
                    case R.id.rb_bank:
                        curChoose = BANK;
                        tv_account.setText("银行账号");
                        et_account.setHint("银行账号");
                        ll_bank.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        /**当用户输入的字符串，与用户实际钱数进行比对*/
        et_amount.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

                // Checks run in order and the first match wins: "." becomes "0."; a two-character
                // "0x" such as "05" becomes "0."; a second dot is dropped ("1.2." gives "1.2"); a
                // third decimal is dropped ("3.456" gives "3.45"); a value above
                // available_predeposit loses its last digit with a toast (balance 50, "500" gives
                // "50"). setText starts the watcher again on the new text, and "0." passes every
                // check, so the loop stops.
                String str = s.toString();
                if (!TextUtils.isEmpty(str)) {
                    // 首位为.则在其前面添加0
                    if ((1 == str.length()) && str.startsWith(".")) {
                        str = "0"+str;
                        et_amount.setText(str);
                        et_amount.setSelection(str.length());
                    } else if ((2 == str.length()) && str.startsWith("0") && !str.endsWith(".")) {
                        str = "0.";
                        et_amount.setText(str);
                        et_amount.setSelection(str.length());
                    } else if ((2 < str.length())
                            && (str.indexOf(".") != str.lastIndexOf("."))) {// 只允许有一个小数点
                        str = str.substring(0, str.length() - 1);
                        et_amount.setText(str);
                        et_amount.setSelection(str.length());
                    } else if (str.contains(".")
                            && (str.length() > (str.indexOf(".") + 3))) {// 只允许输入到小数点后两位
                        str = str.substring(0, str.length() - 1);
                        et_amount.setText(str);
                        et_amount.setSelection(str.length());
                    }else if(mm.available_predeposit<Double.valueOf(str)){
                        str = str.substring(0, str.length() - 1);
                        et_amount.setText(str);
                        et_amount.setSelection(str.length());
                        ToastUtil.showToast("余额不足");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        /**定位id为yimi的布局框为正方形*/
        ViewTreeObserver vto2 = ll_yimi.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself first so the resize below does not trigger it again; the block
                // runs once, after the first layout.
                ll_yimi.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = ll_yimi.getWidth();
                int height = ll_yimi.getHeight();
                // Takes the larger side, so 200×120 becomes 200×200. The new LinearLayout params
                // replace any margins or weight set in the layout.
                int size = width > height ? width : height;
                ll_yimi.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            }
        });
    }

    /**初始化数据将用户的数据展现在相应的界面位置*/
    private void initData(){
        mm = DatasStore.getCurMember();
        activity = (MoneyOutoActivity) getActivity();
        tv_yimi.setText(mm.member_rec_yimi+"");
        // Uses the same truncating formula as changeYimi2Balance, so the shown figure matches the
        // amount that check uses.
        tv_changebalance.setText((int)(mm.member_rec_yimi*0.08)+"");
        // The balance is printed as a raw double, so 12.5 shows as "￥12.5".
        tv_balance.setText("￥"+mm.available_predeposit);
    }
}
