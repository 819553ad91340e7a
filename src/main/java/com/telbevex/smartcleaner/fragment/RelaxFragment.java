/*
 * An empty BaseFragment subclass that declares nothing of its own.
 */
package com.telbevex.smartcleaner.fragment;

import com.telbevex.smartcleaner.base.BaseFragment;

public class RelaxFragment extends BaseFragment {
}
