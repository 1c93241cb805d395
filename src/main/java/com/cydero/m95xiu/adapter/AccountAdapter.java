/*
 * Binds each saved account to a row showing its avatar, nickname and account name. The flag
 * editMode decides what else the row shows: outside edit mode the selected account gets a mark,
 * and in edit mode every row gets a delete button. A tap on delete reports the row's account to
 * the context, if the context implements AccountActionListener.
 */
package com.cydero.m95xiu.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cj.xinhai.show.pay.util.ImageLoader;
import com.cydero.m95xiu.bean.AccountBean;
import com.gzlok.gamemarket.yese.show.R;

import java.util.LinkedList;

/** Saved accounts: avatar, nickname, account, a mark on the current one; edit mode shows delete. */
public class AccountAdapter extends RowAdapter<AccountBean> {
    private boolean editMode;

    public interface AccountActionListener {
        void onAccountDeleted(AccountBean account);
    }

    public AccountAdapter(Context context, LinkedList<AccountBean> accounts) {
        super(context, accounts, R.layout.item_account);
    }

    public void setEditMode(boolean editMode) {
        // Changing the mode does not redraw anything. Rows show the new mode only when they are
        // bound again.
        this.editMode = editMode;
    }

    @Override
    protected void bind(View convertView, final AccountBean account, int position) {
        ImageLoader.displayImage(context, account.avatarUrl, (ImageView) convertView.findViewById(R.id.iv_head), R.drawable.img_user_icon);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(account.nickName);
        ((TextView) convertView.findViewById(R.id.tv_account)).setText(account.account);
        // The current-account mark is hidden in edit mode even for the selected account, so it
        // does not sit beside the delete button.
        convertView.findViewById(R.id.tv_state).setVisibility(account.isSelect && !editMode ? View.VISIBLE : View.GONE);
        View delete = convertView.findViewById(R.id.tv_delete);
        delete.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // A new listener is set on every bind and captures this row's account, so a recycled row
        // never deletes the account it showed before.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the context does not implement the interface, the tap is ignored.
                if (context instanceof AccountActionListener) {
                    ((AccountActionListener) context).onAccountDeleted(account);
                }
            }
        });
    }
}
