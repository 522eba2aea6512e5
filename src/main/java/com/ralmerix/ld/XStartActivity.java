package com.ralmerix.ld;

import com.norneto.qianxi.QianxiActivity;

/**
 * 启动类
 */
public class XStartActivity extends QianxiActivity {

}
