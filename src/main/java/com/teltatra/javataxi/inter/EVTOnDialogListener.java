/*
 * Callbacks for dialogs built on FragmentDRoot: a cancel reports only the fragment, and a dismiss
 * also passes an ENUICallCmd.
 */
package com.teltatra.javataxi.inter;

import com.teltatra.javataxi.fra.FragmentDRoot;
import com.teltatra.javataxi.item.ENUICallCmd;

public interface EVTOnDialogListener {

    public void EVTOnCancel(FragmentDRoot fragment);
    public void EVTOnDismiss(FragmentDRoot fragment , ENUICallCmd eCmd);

}
