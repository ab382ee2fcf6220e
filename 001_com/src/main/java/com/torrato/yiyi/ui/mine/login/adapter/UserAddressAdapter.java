/*
 * Shows each AddressModel as a list row with an HTML-formatted recipient block, a default-address
 * check image, and delete and edit buttons. User actions on a row go to the ItemListener passed in
 * at construction, along with that row's model. The adapter keeps no selection state of its own.
 * The check image comes only from each model's is_default flag, so a new default shows once the
 * models are updated and the list is redrawn.
 */
package com.torrato.yiyi.ui.mine.login.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrato.yiyi.R;
import com.torrato.yiyi.base.wu.util.ViewHolder;
import com.torrato.yiyi.common.utils.ToastUtil;
import com.torrato.yiyi.model.AddressModel;

import java.util.List;

public class UserAddressAdapter extends ArrayAdapter<AddressModel> {
    private LayoutInflater mInflater;
    /**
     * May be null; each row action then does nothing.
     */
    ItemListener itemListener;

    public UserAddressAdapter(Context context, List<AddressModel> objects, ItemListener itemListener) {
        // Resource id 0 is passed because getView inflates its own row layout instead of
        // ArrayAdapter's default text view.
        super(context, 0, objects);
        mInflater = LayoutInflater.from(context);
        this.itemListener = itemListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AddressModel bean = getItem(position);
        // The row is inflated anew for each position, so the listeners set below capture this
        // position's bean.
        View view = mInflater.inflate(R.layout.wu_activity_address_item, null);
        final ImageView defaultAddress = ViewHolder.get(view, R.id.defaultAddress);
        TextView item_Address = ViewHolder.get(view, R.id.item_Address);
        final Button addressDel = ViewHolder.get(view, R.id.addressDel);
        addressDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain tap only shows a toast saying that deletion needs a long press.
                ToastUtil.showToast("确定删除请长按该按钮！");
            }
        });

        addressDel.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                if (itemListener != null) {
                    itemListener.deleteAddress(bean);
                }
                // Returning false leaves the long press unconsumed, so lifting the finger may also
                // trigger the tap handler's hint.
                return false;
            }
        });

        Button addressUp = ViewHolder.get(view, R.id.addressUp);
        addressUp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.editAddress(bean);
                }
            }
        });
        // The lines are joined with <br></br> so Html.fromHtml renders four lines: recipient,
        // phone, area, then street address; a null field is appended as the text "null".
        StringBuffer sb = new StringBuffer();
        sb.append("收件人：").append(bean.true_name).append("<br></br>");

        sb.append("联系电话：").append(bean.mob_phone).append("<br></br>");

        sb.append("地址：").append(bean.area_info).append("<br></br>");

        sb.append(bean.address).append("<br></br>");

        item_Address.setText(Html
                .fromHtml(sb.toString()));

        defaultAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.setDefaultAddress(bean);
                }
            }
        });
        // Only the value 1 shows the selected box; 0 or any other value shows the normal one.
        if (bean.is_default == 1) {
            defaultAddress.setImageResource(R.drawable.wu_check_box_selected);
        } else {
            defaultAddress.setImageResource(R.drawable.wu_check_box_normal);
        }
        return view;
    }

    /**
     * Implemented by the hosting screen; every callback receives the model of the row the user
     * acted on.
     */
    public interface ItemListener {
        void deleteAddress(AddressModel bean);

        void editAddress(AddressModel bean);

        void setDefaultAddress(AddressModel bean);
    }


}
