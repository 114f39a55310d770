package com.dorrero.thecamhi.main;

import com.trello.rxlifecycle2.components.RxFragment;

/**
 * Base of the main screen's fragments (framework fragments with an Rx lifecycle).
 */
public class HiFragment extends RxFragment {
}
