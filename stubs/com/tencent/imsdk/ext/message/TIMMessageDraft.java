// Stand-in for the Tencent IM SDK's TIMMessageDraft: the elements of an unsent message; not the real SDK.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMElem;

import java.util.ArrayList;
import java.util.List;

public class TIMMessageDraft {
    private final List<TIMElem> elems = new ArrayList<>();

    public void addElem(TIMElem elem) {
        if (elem != null) {
            elems.add(elem);
        }
    }

    public List<TIMElem> getElems() {
        return elems;
    }
}
