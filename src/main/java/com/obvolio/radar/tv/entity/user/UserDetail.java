/*
 * Holds a user's detail profile as a TbUserDetail row and converts it to and from MeDetail. The
 * scalar fields are copied directly, while the typed string lists live in DetailItem child rows,
 * collected through otherDetails and regrouped by DetailItem.fillMeDetail when converting back.
 */
package com.obvolio.radar.tv.entity.user;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.obvolio.radar.tv.bean.me.MeDetail;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "TbUserDetail")
public class UserDetail {
    @DatabaseField(canBeNull = false, columnName = "uid", id = true)
    public String uid;
    @DatabaseField(columnName = "signature")
    private String signature;
    @DatabaseField(columnName = "loveState")
    private String loveState;
    @DatabaseField(columnName = "work")
    private String work;
    @DatabaseField(columnName = "education")
    private String education;
    @DatabaseField(columnName = "address")
    private String address;
    @DatabaseField(columnName = "registerDate")
    private long registerDate;
    @ForeignCollectionField(columnName = "other_details")
    private ForeignCollection<DetailItem> otherDetails;

    /**
     * Leaves uid and the child items unset, so uid must be assigned before the row is saved
     * because the column is declared not null.
     */
    public static UserDetail fromMeDetail(MeDetail detail) {
        UserDetail userDetail = new UserDetail();
        userDetail.signature = detail.getSignature();
        userDetail.loveState = detail.getLoveState();
        userDetail.work = detail.getWork();
        userDetail.education= detail.getEducation();
        userDetail.address = detail.getAddress();
        userDetail.registerDate = detail.getRegisterDate();
        return userDetail;
    }

    @Override
    public boolean equals(Object obj) {
        // An exact class match is required, so subclasses are never equal to a UserDetail.
        if (obj == null || obj.getClass() != UserDetail.class) {
            return false;
        }
        UserDetail other = (UserDetail) obj;
        // Two details with the same uid are equal even if the other fields differ.
        return uid.equals(other.uid);
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("TbUserDetail{");
        sb.append(", uid='").append(uid).append('\'');
        sb.append(", signature='").append(signature).append('\'');
        sb.append(", loveState='").append(loveState).append('\'');
        sb.append(", work='").append(work).append('\'');
        sb.append(", education='").append(education).append('\'');
        sb.append(", address='").append(address).append('\'');
        sb.append(", registerDate=").append(registerDate);
        sb.append(", otherDetails=").append(otherDetails);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Every child item is read into a list first, because fillMeDetail groups the items by type
     * before setting each list.
     */
    public MeDetail toMeDetail() {
        MeDetail detail = new MeDetail();
        detail.setSignature(signature);
        detail.setLoveState(loveState);
        detail.setWork(work);
        detail.setEducation(education);
        detail.setAddress(address);
        detail.setRegisterDate(registerDate);
        // When no child collection is present, the MeDetail list fields are left untouched.
        if (otherDetails != null) {
            CloseableIterator<DetailItem> iterator = otherDetails.closeableIterator();
            List<DetailItem> items = new ArrayList<>();
            while (iterator.hasNext()) {
                items.add(iterator.next());
            }
            DetailItem.fillMeDetail(detail, items);
        }
        return detail;
    }
}
