// Stand-in for the Tencent IM SDK's TIMGroupTipsElem: a "member joined/quit" notice of a group, made
// by the in-process server for the group's other members; not the real SDK.
package com.tencent.imsdk;

public class TIMGroupTipsElem extends TIMElem {
    private final String groupId;
    final String receiver;

    TIMGroupTipsElem(String groupId, String receiver) {
        this.groupId = groupId;
        this.receiver = receiver;
    }

    public String getGroupId() {
        return groupId;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupTips;
    }
}
