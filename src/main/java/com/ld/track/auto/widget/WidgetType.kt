/*
 * Enumerates widget kinds, from tab and menu switches and dialogs to common controls and list
 * views; each label repeats its constant's name, and since label has no val it is not kept as a
 * property.
 */
package com.ld.track.auto.widget

/**
 * 控件类型
 */
enum class WidgetType(label: String) {

    /** tab切换：选项卡切换 */
    TabHost("TabHost"),
    /** tab切换：选项卡切换 */
    TabLayout("TabLayout"),
    /** 菜单点击 */
    MenuItem("MenuItem"),
    /** 对话框点击
     * */
    Dialog("Dialog"),
    /** 控件类型
     * */
    CheckBox("CheckBox"),
    /**
     * Every constant below follows the same pattern: name and label text are identical.
     */
    RadioButton("RadioButton"),
    ToggleButton("ToggleButton"),
    Button("Button"),
    CheckedTextView("CheckedTextView"),
    TextView("TextView"),
    ImageView("ImageView"),
    RatingBar("RatingBar"),
    SeekBar("SeekBar"),
    Spinner("Spinner"),
    NavigationView("NavigationView"),
    CardView("CardView"),
    Switch("Switch"),
    SwitchCompat("SwitchCompat"),
    ListView("ListView"),
    GridView("GridView")
    ;
}
