/*
 * Shows a list of LoginInfo accounts as plain text rows, each holding the account's user name. The
 * adapter keeps the list it is given rather than a copy, so its count and rows follow that list's
 * current contents.
 */
package adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import app.sdk.LoginInfo;

/**
 * The saved accounts, one name a row.
 */
public class AccountListAdapter extends BaseAdapter {
    /**
     * Used only as the Context for newly built row views.
     */
    private final Activity activity;
    private final ArrayList<LoginInfo> accounts;

    public AccountListAdapter(Activity activity, ArrayList<LoginInfo> accounts) {
        this.activity = activity;
        this.accounts = accounts;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when it is a TextView and otherwise builds a new one; the
        // padding values are in pixels.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        row.setPadding(30, 20, 30, 20);
        row.setText(accounts.get(position).getUserName());
        return row;
    }
}
