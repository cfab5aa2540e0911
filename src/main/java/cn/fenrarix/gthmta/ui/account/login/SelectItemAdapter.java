/*
 * List adapter for the saved-account dropdown. It keeps its own copy of the given accounts, labels
 * the first row as the last login, and shows each name. The delete icon is hidden on every row it
 * inflates, and a removal only happens when an ItemRemoveListener has been set and agrees to it.
 * updateItems replaces the copy and refreshes the list.
 */
package cn.fenrarix.gthmta.ui.account.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fenrarix.app.entities.UserInfo;

import com.fenrarix.wfatke.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class SelectItemAdapter extends BaseAdapter {
    /**
     * The adapter owns this copy, so later changes to the caller's list do not reach the adapter,
     * and removals here do not reach the caller.
     */
    private List<UserInfo> items = new ArrayList<>();
    private Context context = null;

    public SelectItemAdapter(Context context, List<UserInfo> list) {
        this.context = context;
        items.clear();
        if (null != list) {
            items.addAll(list);
        }
    }

    private ItemRemoveListener removeListener;

    public void setOnItemRemoveListener(ItemRemoveListener l) {
        removeListener = l;
    }

    public void updateItems(List<UserInfo> accounts) {
        items.clear();
        if (accounts != null) {
            items.addAll(accounts);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they shift when an item is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserInfo account = this.items.get(position);
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceHelper.getInstance().getLayoutId("awaken_login_select_item"), null);
            holder = new ViewHolder();
            /** 得到各个控件的对象 */
            holder.clearIcon = convertView.findViewById(ResourceHelper.getInstance().getViewId("tv_login_select_account_clear"));
            // Hidden when the row is first inflated; recycled rows reuse the holder, so the icon
            // stays hidden on them too.
            holder.clearIcon.setVisibility(View.GONE);
            holder.accountText = convertView.findViewById(ResourceHelper.getInstance().getViewId("tv_login_select_account_username"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (position == 0) {
            // The resource string is a format with one slot, filled by the account name.
            String desc = String.format(ResourceHelper.getInstance().getStringByName("awaken_string_last_login"), account.getName());
            // 最近一次登录帐号
            holder.accountText.setText(desc);
        } else {
            holder.accountText.setText(account.getName());
        }
        // 右侧删除按钮点击事件
        holder.clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (removeListener != null) {
                    // The listener decides: only a true answer removes the row from this adapter's
                    // copy and redraws the list.
                    boolean removeable = removeListener.onItemRemove(position, items.get(position));
                    if (removeable) {
                        items.remove(position);
                        notifyDataSetChanged();
                    }
                }
            }
        });


        return convertView;
    }

    class ViewHolder {
        TextView accountText;
        ImageView clearIcon;
    }


    /**
     * Asked before a row is removed; returning false keeps the row.
     */
    public interface ItemRemoveListener {
        public boolean onItemRemove(int position, UserInfo item);
    }
}
