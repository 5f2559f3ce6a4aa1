package com.example.Fragment;

import android.support.v4.app.Fragment;

/**
 * 底部“+”按钮下的占位标签页，发布由HomePageActivity的按钮打开
 */
public class AddFileFragment extends Fragment {
}
