/*
 * Builds and fills one row of a contact picker list. createView inflates the layout and keeps
 * references to the avatar, name, check-mark and description views, plus the layout's own
 * background. bind then fills those views for one position, so createView must run before bind. In
 * checkable mode the check icon and row background follow the adapter's enabled and checked state.
 * The name, avatar and nickname line come from the contact data and the team and user caches.
 */
package com.obvolio.radar.tv.presenter.nim.selector.viewholder;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.module.im.contact.core.adapter.ContactListAdapter;
import com.obvolio.radar.tv.present.uikit.contact.core.item.ContactItem2;
import com.obvolio.radar.tv.presenter.session.im.TeamManager;
import com.obvolio.radar.tv.presenter.session.im.UserInfoCache;
import com.obvolio.radar.tv.presenter.im.contact.core.model.ContactItemData;
import com.obvolio.radar.tv.module.im.contact.core.viewholder.BaseContactAdapter;
import com.obvolio.radar.tv.presenter.nim.selector.adapter.CheckableContact;
import com.obvolio.radar.tv.presenter.nim.util.view.BackgroundCompat;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public class ContactSelectViewHolder
        extends BaseContactAdapter<ContactItem2> {

    /**
     * Fixed at construction; when false, bind hides the check icon and leaves the row background
     * untouched.
     */
    private final boolean checkable;
    private ImageView checkView;
    /**
     * A disabled binding replaces the row background with a plain color. Keeping the inflated
     * drawable lets later enabled bindings of the same view put it back.
     */
    private Drawable itemBackground;
    private ImageView avatarView;
    private TextView nameView;
    private TextView descView;

    public ContactSelectViewHolder() {
        this(false);
    }

    public ContactSelectViewHolder(boolean checkable) {
        super();
        this.checkable = checkable;
    }

    @Override
    public View createView(LayoutInflater layoutInflater) {

        // Inflated without a parent, so the view is not attached here.
        final View root = layoutInflater.inflate(R.layout.nim_contacts_select_item, null);

        itemBackground = root.getBackground();

        avatarView = (ImageView) root.findViewById(R.id.img_head);
        nameView = (TextView) root.findViewById(R.id.tv_nickname);
        checkView = (ImageView) root.findViewById(R.id.imgSelect);
        descView = (TextView) root.findViewById(R.id.contacts_item_desc);

        return root;
    }

    @Override
    public void bind(ContactListAdapter adapter, int position, ContactItem2 item) {

        if (this.checkable) {
            // Disabled takes priority over checked. A disabled row shows the grey checked icon and
            // a transparent background even if isChecked would return false.
            boolean needDisable = !adapter.isEnabled(position);
            boolean checked = false;
            // An adapter that is not a CheckableContact is treated as unchecked.
            if (adapter instanceof CheckableContact) {
                checked = ((CheckableContact) adapter).isChecked(position);
            }


            this.checkView.setVisibility(View.VISIBLE);
            if (needDisable) {
                this.checkView.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_grey);
                this.getView().setBackgroundColor(this.context.getResources().getColor(ics.datepicker.R.color.transparent));

            } else if (checked) {
                // Checked and unchecked rows both restore the saved background; only the check
                // icon drawable differs between them.
                BackgroundCompat.setBackground(this.getView(), this.itemBackground);
                this.checkView.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_green);

            } else {
                BackgroundCompat.setBackground(this.getView(), this.itemBackground);
                this.checkView.setBackgroundResource(R.drawable.nim_contact_checkbox_unchecked);
            }

        } else {
            this.checkView.setVisibility(View.GONE);
        }


        ContactItemData contactItemData = item.getContact();
        // Clears any left, top, right or bottom drawables on the name view before the text is set,
        // so a previous binding's icons do not carry over.
        this.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        nameView.setText(contactItemData.getDisplayName());

        // Contact types TYPE_USER and 3 load the avatar through loadAvatar, keyed by the contact
        // id.
        if (contactItemData.getContactType() == ContactItemData.TYPE_USER ||
                contactItemData.getContactType() == 3) {
            nameView.setText(contactItemData.getDisplayName());
            loadAvatar(contactItemData.getContactId(), avatarView);
        } else if (contactItemData.getContactType() == ContactItemData.TYPE_TEAM) {
            // Team rows look the team up by contact id. When no team is cached, this branch
            // changes nothing and the avatar view keeps its earlier content.
            Team t = TeamManager.getInstance().getTeamById(contactItemData.getContactId());
            if (t != null) {
                Glide.with(context).load(t.getIcon())
                        .placeholder(R.drawable.message_user_avatar_default);
            }
        }

        // The avatar view is made visible for every contact type, including team rows whose team
        // was not found.
        avatarView.setVisibility(View.VISIBLE);
        NimUserInfo uInfo = UserInfoCache.getInstance().getUserInfo(contactItemData.getContactId());
        // The description line shows the nickname from the user info cache. For example, a contact
        // with no cached NimUserInfo, or whose nickname is empty, gets the line hidden (GONE)
        // instead of showing blank text.
        if (uInfo == null || TextUtils.isEmpty(ImUtil.getNickname(uInfo))) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setText(ImUtil.getNickname(uInfo));
            descView.setVisibility(View.VISIBLE);
        }
    }
}
