package com.mineren.weijuxing.notice.fragment;

import com.mineren.weijuxing.util.BaseFragment;

/**
 * 通告分类页（仅作字段类型）
 */
public class ItemFragment extends BaseFragment {
}
