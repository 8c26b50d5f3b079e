/*
 * Orders OnlineMember objects the same way OnlineMember.compareTo does, for callers that pass an
 * explicit Comparator. The order is: equal uids first give 0, then rank, then whether the numeric
 * uid lies in the NumericConfig low-priority range, then weight from high to low, then uid text.
 */
package com.obvolio.radar.tv.service.bean;

import com.obvolio.radar.tv.config.NumericConfig;

import java.util.Comparator;

public class OnlineMemberComparator implements Comparator<OnlineMember> {
    public OnlineMemberComparator() {
        super();
    }

    @Override
    public int compare(OnlineMember lhs, OnlineMember rhs) {
        // Only a null right-hand member is checked here, and it compares as 0.
        if (rhs == null) {
            return 0;
        }
        // Exceptions, such as a null uid on either member, are printed and fall through to the
        // final return 0.
        try {
            if (lhs.getUid().equals(rhs.getUid())) {
                return 0;
            }

            if (lhs.getRank() == rhs.getRank()) {
                if (lhs.getUidLong() >= NumericConfig.lowPriorityUidMin
                        && lhs.getUidLong() <= NumericConfig.lowPriorityUidMax) {
                    if (rhs.getUidLong() >= NumericConfig.lowPriorityUidMin
                            && rhs.getUidLong() <= NumericConfig.lowPriorityUidMax) {
                        // When both uids are low priority, the higher weight sorts first: lhs 3
                        // against rhs 7 gives 4, so lhs comes after. A weight tie falls back to
                        // String.compareTo on the uids.
                        return (rhs.getWeight() - lhs.getWeight()) != 0 ? (rhs.getWeight() - lhs
                                .getWeight()) : lhs.getUid().compareTo(rhs.getUid());
                    } else {
                        return 1;
                    }
                } else if (rhs.getUidLong() >= NumericConfig.lowPriorityUidMin
                        && rhs.getUidLong() <= NumericConfig.lowPriorityUidMax) {
                    return -1;
                } else {
                    return (rhs.getWeight() - lhs.getWeight()) != 0 ? (rhs.getWeight() - lhs
                            .getWeight()) : lhs.getUid().compareTo(rhs.getUid());
                }
            } else {
                // When both ranks are positive, the lower rank comes first: 1 against 4 gives -3.
                // Otherwise the higher rank comes first, so lhs rank 0 against rhs rank 2 gives 2
                // and lhs sorts after.
                if (rhs.getRank() > 0 && lhs.getRank() > 0) {
                    return lhs.getRank() - rhs.getRank();
                } else {
                    return rhs.getRank() - lhs.getRank();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
