// Stand-in for the Tencent IM SDK's TIMGroupTipsElem: a "member joined/quit" notice of a group, made
// by the in-process server for the group's other members; not the real SDK.
package com.tencent.imsdk;

public class TIMGroupTipsElem extends TIMElem {
    private final TIMGroupTipsType tipsType;
    private final String groupId;
    private final String opUser;
    final String receiver;

    TIMGroupTipsElem(TIMGroupTipsType tipsType, String groupId, String opUser, String receiver) {
        this.tipsType = tipsType;
        this.groupId = groupId;
        this.opUser = opUser;
        this.receiver = receiver;
    }

    public TIMGroupTipsType getTipsType() {
        return tipsType;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getOpUser() {
        return opUser;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupTips;
    }
}
