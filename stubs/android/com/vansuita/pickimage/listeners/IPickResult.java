// Stand-in for the image picker library's IPickResult (com.vansuita.pickimage.listeners): told the result of
// a pick.
package com.vansuita.pickimage.listeners;

import com.vansuita.pickimage.bean.PickResult;

public interface IPickResult {
    void onPickResult(PickResult r);
}
