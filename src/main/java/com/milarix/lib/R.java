package com.milarix.lib;

public final class R {
    public static final class attr {
        /** 设置正常状态下开关按钮的背景
         *<p>Must be a reference to another resource, in the form "<code>@[+][package:]type:name</code>"
         *<p>or to a theme attribute in the form "<code>?[package:][type:]name</code>"
         *<p>or a string value in the form "<code>"string"</code>".
         */
        public static final int onDrawable=0x7f0100c5;
        /** 设置关闭状态下开关按钮的背景
         *<p>Must be a reference to another resource, in the form "<code>@[+][package:]type:name</code>"
         *<p>or to a theme attribute in the form "<code>?[package:][type:]name</code>"
         *<p>or a string value in the form "<code>"string"</code>".
         */
        public static final int offDrawable=0x7f0100c6;
        /** 设置开关按钮的背景
         *<p>Must be a reference to another resource, in the form "<code>@[+][package:]type:name</code>"
         *<p>or to a theme attribute in the form "<code>?[package:][type:]name</code>"
         *<p>or a string value in the form "<code>"string"</code>".
         */
        public static final int thumbDrawable=0x7f0100c7;
        /** 设置开关按钮前景距离背景空白边距
         *<p>May be a floating point value, such as "<code>1.2</code>".
         *<p>May be an integer value, such as "<code>100</code>".
         *<p>May be one of the following constant values.
         *<table>
         *<colgroup align="left" />
         *<colgroup align="left" />
         *<colgroup align="left" />
         *<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
         *<tr><td><code>zero</code></td><td>0</td><td></td></tr>
         *<tr><td><code>one</code></td><td>1</td><td></td></tr>
         *</table>
         */
        public static final int thumb_margin=0x7f0100c8;
        /** 设置开关按钮前景距离背景空白上边距
         *<p>May be a floating point value, such as "<code>1.2</code>".
         *<p>May be an integer value, such as "<code>100</code>".
         *<p>May be one of the following constant values.
         *<table>
         *<colgroup align="left" />
         *<colgroup align="left" />
         *<colgroup align="left" />
         *<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
         *<tr><td><code>zero</code></td><td>0</td><td></td></tr>
         *<tr><td><code>one</code></td><td>1</td><td></td></tr>
         *</table>
         */
        public static final int thumb_marginTop=0x7f0100c9;
        /** 设置开关按钮前景距离背景空白下边距
         *<p>May be a floating point value, such as "<code>1.2</code>".
         *<p>May be an integer value, such as "<code>100</code>".
         *<p>May be one of the following constant values.
         *<table>
         *<colgroup align="left" />
         *<colgroup align="left" />
         *<colgroup align="left" />
         *<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
         *<tr><td><code>zero</code></td><td>0</td><td></td></tr>
         *<tr><td><code>one</code></td><td>1</td><td></td></tr>
         *</table>
         */
        public static final int thumb_marginBottom=0x7f0100ca;
        /** 设置开关按钮前景距离背景空白左边距
         *<p>May be a floating point value, such as "<code>1.2</code>".
         *<p>May be an integer value, such as "<code>100</code>".
         *<p>May be one of the following constant values.
         *<table>
         *<colgroup align="left" />
         *<colgroup align="left" />
         *<colgroup align="left" />
         *<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
         *<tr><td><code>zero</code></td><td>0</td><td></td></tr>
         *<tr><td><code>one</code></td><td>1</td><td></td></tr>
         *</table>
         */
        public static final int thumb_marginLeft=0x7f0100cb;
        /** 设置开关按钮前景距离背景空白右边距
         *<p>May be a floating point value, such as "<code>1.2</code>".
         *<p>May be an integer value, such as "<code>100</code>".
         *<p>May be one of the following constant values.
         *<table>
         *<colgroup align="left" />
         *<colgroup align="left" />
         *<colgroup align="left" />
         *<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
         *<tr><td><code>zero</code></td><td>0</td><td></td></tr>
         *<tr><td><code>one</code></td><td>1</td><td></td></tr>
         *</table>
         */
        public static final int thumb_marginRight=0x7f0100cc;
        /** 设置开关按钮前景宽度
         *<p>May be a floating point value, such as "<code>1.2</code>".
         *<p>May be an integer value, such as "<code>100</code>".
         *<p>May be one of the following constant values.
         *<table>
         *<colgroup align="left" />
         *<colgroup align="left" />
         *<colgroup align="left" />
         *<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
         *<tr><td><code>zero</code></td><td>0</td><td></td></tr>
         *<tr><td><code>one</code></td><td>1</td><td></td></tr>
         *</table>
         */
        public static final int thumb_width=0x7f0100cd;
        /** 设置开关按钮前景高度
         *<p>May be a floating point value, such as "<code>1.2</code>".
         *<p>May be an integer value, such as "<code>100</code>".
         *<p>May be one of the following constant values.
         *<table>
         *<colgroup align="left" />
         *<colgroup align="left" />
         *<colgroup align="left" />
         *<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
         *<tr><td><code>zero</code></td><td>0</td><td></td></tr>
         *<tr><td><code>one</code></td><td>1</td><td></td></tr>
         *</table>
         */
        public static final int thumb_height=0x7f0100ce;
        /** 设置正常状态下开关的背景颜色
         */
        public static final int onColor=0x7f0100cf;
        /** 设置关闭状态下开关的背景颜色
         */
        public static final int offColor=0x7f0100d0;
        /** 设置开关按钮的颜色
         */
        public static final int thumbColor=0x7f0100d1;
        /** 设置开关按钮按下的颜色
         */
        public static final int thumbPressedColor=0x7f0100d2;
        /** 设置开关按钮的动画速度
         *<p>May be a floating point value, such as "<code>1.2</code>".
         *<p>May be an integer value, such as "<code>100</code>".
         */
        public static final int animationVelocity=0x7f0100d3;
        /** 设置开关按钮圆角大小
         *<p>May be a floating point value, such as "<code>1.2</code>".
         *<p>May be an integer value, such as "<code>100</code>".
         */
        public static final int radius=0x7f0100d4;
        /** 设置开关按钮测量因子
         *<p>May be a floating point value, such as "<code>1.2</code>".
         *<p>May be an integer value, such as "<code>100</code>".
         */
        public static final int measureFactor=0x7f0100d5;
        /** 设置开关按钮空白边距左边
         */
        public static final int insetLeft=0x7f0100d6;
        /** 设置开关按钮空白边距右边
         */
        public static final int insetRight=0x7f0100d7;
        /** 设置开关按钮空白边距顶边
         */
        public static final int insetTop=0x7f0100d8;
        /** 设置开关按钮空白边距底边
         */
        public static final int insetBottom=0x7f0100d9;
        /**
         * ViewPagerIndicator的圆点总数
         */
        public static final int indicatorCount=0x7f0101b4;
        /**
         * ViewPagerIndicator的圆点的圆角半径
         */
        public static final int radiusSize=0x7f0101b5;
        /**
         * ViewPagerIndicator的圆点相对父控件的位置
         * <p>Must be one of the following constant values.</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
         * <tr><td><code>left</code></td><td>2</td><td></td></tr>
         * <tr><td><code>center</code></td><td>1</td><td></td></tr>
         * <tr><td><code>right</code></td><td>0</td><td></td></tr>
         * </table>
         */
        public static final int layout_position=0x7f0101b6;
    }
    public static final class color {
        /** 输入框获取焦点时的边框颜色 
         */
        public static final int frame_color=0x7f0d0070;
        public static final int blue=0x7f0d0029;
        public static final int orange=0x7f0d00a5;
        /** android默认cyan
         */
        public static final int cyan=0x7f0d004b;
        /** 适合暗调布局浅调文字
         */
        public static final int light_background=0x7f0d0089;
        /** 适合亮调布局深调文字
         */
        public static final int dark_background=0x7f0d004c;
        /** MD-适合亮调布局浅调文字
         */
        public static final int light_grey=0x7f0d008c;
        /** MD-适合亮调布局深调文字
         */
        public static final int dark_grey=0x7f0d004d;
        /** MD-浅灰
         */
        public static final int grey=0x7f0d0074;
        /** MD-默认字体颜色
         */
        public static final int text_color=0x7f0d00fd;
        /** MD-默认白色字体颜色
         */
        public static final int white_text_color=0x7f0d012e;
    }
    public static final class dimen {
        /** TopBar的高度尺寸
         */
        public static final int title_bar=0x7f0900ee;
        /** MD-标题字体大小
         */
        public static final int title_text_size=0x7f0900f1;
        public static final int index_bar_view_margin=0x7f09008d;
        public static final int index_bar_view_width=0x7f09008e;
        /** MD-搜索分页数量(首页)
         */
        public static final int search_page_size=0x7f0900df;
        public static final int star_grid_divider=0x7f0900e5;
    }
    public static final class drawable {
        /** MD-app图标
         */
        public static final int ic_launcher=0x7f020193;
        /** MD-进行中对话框图标
         */
        public static final int ic_stub=0x7f020198;
        /** MD-错误对话框图标
         */
        public static final int ic_error=0x7f020192;
        /** MD-无数据对话框图标
         */
        public static final int ic_empty=0x7f020191;
        public static final int md_switch_thumb_off_normal=0x7f02027c;
        public static final int md_switch_thumb_off_pressed=0x7f02027d;
        public static final int md_switch_thumb_disable=0x7f02027b;
        public static final int md_switch_thumb_on_normal=0x7f02027e;
        public static final int md_switch_thumb_on_pressed=0x7f02027f;
        public static final int md_back_off=0x7f020279;
        public static final int md_back_on=0x7f02027a;
        public static final int md_thumb=0x7f020280;
    }
    public static final class id {
        public static final int left=0x7f0f0024;
        public static final int middle=0x7f0f003c;
        public static final int right=0x7f0f0025;
        public static final int tv_title=0x7f0f00b8;
        public static final int tv_subtitle=0x7f0f0267;
        public static final int textView1=0x7f0f00bb;
        public static final int imageView1=0x7f0f00e0;
        public static final int progressBar1=0x7f0f0268;
    }
    public static final class string {
        /** 应用名称
         */
        public static final int app_name=0x7f0800dc;
    }
    public static final class layout {
        /** 
         *<p>通知栏
         */
        public static final int custom_notify=0x7f030081;
        /** 
         *<p>Toast
         */
        public static final int custom_toast=0x7f030082;
    }
    public static final class styleable {
        // 概要 : 自定义控件名称 ViewPagerIndicator View类 
        /** 
         *<p>圆点属性
         * @attr ref com.milarix.lib.R.styleable#ViewPagerIndicator_indicatorCount com.milarix.lib:indicatorCount
         * @attr ref com.milarix.lib.R.styleable#ViewPagerIndicator_layout_position com.milarix.lib:layout_position
         * @attr ref com.milarix.lib.R.styleable#ViewPagerIndicator_radiusSize com.milarix.lib:radiusSize
         */
        public static final int[] ViewPagerIndicator={
                    0x7f0101b4, 0x7f0101b5, 0x7f0101b6, 0x7f0101b7,
                    0x7f0101b8, 0x7f0101b9, 0x7f0101ba, 0x7f0101bb,
                    0x7f0101bc
            };
        /**
          * <p>圆点的总数量
          * <p>May be a floating point value, such as "<code>1.2</code>".
          * <p>May be an integer value, such as "<code>100</code>".
          * <p>This may also be a reference to a resource (in the form
          * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
          * theme attribute (in the form
          * "<code>?[<i>package</i>:][<i><<i>type</i>:]<i>name</i></code>")
          * containing a value of this type.
          *
          * @attr name com.milarix.lib:indicatorCount
          */
          public static final int ViewPagerIndicator_indicatorCount=0;
          /**
            * <p>圆点的圆角半径
            * <p>May be a floating point value, such as "<code>1.2</code>".
            * <p>May be an integer value, such as "<code>100</code>".
            * <p>This may also be a reference to a resource (in the form
            * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
            * theme attribute (in the form
            * "<code>?[<i>package</i>:][<i><<i>type</i>:]<i>name</i></code>")
            * containing a value of this type.
            *
            * @attr name com.milarix.lib:radiusSize
            */
            public static final int ViewPagerIndicator_radiusSize=1;
            /**
              * <p>圆点在布局中的位置
              * <p>Must be one of the following constant values.
              * <table>
              * <colgroup align="left" />
              * <colgroup align="left" />
              * <colgroup align="left" />
              * <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
              * <tr><td><code>left</code></td><td>2</td><td></td></tr>
              * <tr><td><code>center</code></td><td>1</td><td></td></tr>
              * <tr><td><code>right</code></td><td>0</td><td></td></tr>
              * </table>
              * <p>This may also be a reference to a resource (in the form
              * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
              * theme attribute (in the form
              * "<code>?[<i>package</i>:][<i><<i>type</i>:]<i>name</i></code>")
              * containing a value of this type.
              *
              * @attr name com.milarix.lib:layout_position
              */
              public static final int ViewPagerIndicator_layout_position=2;
          /**
           * 自定义控件名称 -  SwitchButton View类
           *
           * {@link com.milarix.lib.R.attr#onDrawable R.attr.onDrawable}  
           * {@link com.milarix.lib.R.attr#offDrawable R.attr.offDrawable}  
           * {@link com.milarix.lib.R.attr#thumbDrawable R.attr.thumbDrawable}  
           * {@link com.milarix.lib.R.attr#thumb_margin R.attr.thumb_margin}  
           * {@link com.milarix.lib.R.attr#thumb_marginTop R.attr.thumb_marginTop}  
           * {@link com.milarix.lib.R.attr#thumb_marginBottom R.attr.thumb_marginBottom}  
           * {@link com.milarix.lib.R.attr#thumb_marginLeft R.attr.thumb_marginLeft}  
           * {@link com.milarix.lib.R.attr#thumb_marginRight R.attr.thumb_marginRight}  
           * {@link com.milarix.lib.R.attr#thumb_width R.attr.thumb_width}  
           * {@link com.milarix.lib.R.attr#thumb_height R.attr.thumb_height}  
           * {@link com.milarix.lib.R.attr#onColor R.attr.onColor}  
           * {@link com.milarix.lib.R.attr#offColor R.attr.offColor}  
           * {@link com.milarix.lib.R.attr#thumbColor R.attr.thumbColor}  
           * {@link com.milarix.lib.R.attr#thumbPressedColor R.attr.thumbPressedColor}  
           * {@link com.milarix.lib.R.attr#animationVelocity R.attr.animationVelocity}  
           * {@link com.milarix.lib.R.attr#radius R.attr.radius}  
           * {@link com.milarix.lib.R.attr#measureFactor R.attr.measureFactor}  
           * {@link com.milarix.lib.R.attr#insetLeft R.attr.insetLeft}  
           * {@link com.milarix.lib.R.attr#insetRight R.attr.insetRight}  
           * {@link com.milarix.lib.R.attr#insetTop R.attr.insetTop}  
           * {@link com.milarix.lib.R.attr#insetBottom R.attr.insetBottom} 
           */
        public static final int[] SwitchButton={
            0x7f0100c5, 0x7f0100c6, 0x7f0100c7, 0x7f0100c8,
                0x7f0100c9, 0x7f0100ca, 0x7f0100cb, 0x7f0100cc,
                0x7f0100cd, 0x7f0100ce, 0x7f0100cf, 0x7f0100d0,
                0x7f0100d1, 0x7f0100d2, 0x7f0100d3, 0x7f0100d4,
                0x7f0100d5, 0x7f0100d6, 0x7f0100d7, 0x7f0100d8,
                0x7f0100d9
        };
            /**
              * <p>This symbol is the offset where the {@link com.milarix.lib.R.attr#onDrawable}
              * attribute's value can be found in the {@link #SwitchButton} array.
              *
              * <p>设置正常状态下开关按钮的背景
              * <p>Must be a reference to another
                   * resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
                   * or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
                   * <p>This may also be a simple string value, in the form "<code>"<i>string</i>"</code>".
              * @attr name com.milarix.lib:onDrawable
              */
              public static final int SwitchButton_onDrawable=0;
              /**
                * <p>This symbol is the offset where the {@link com.milarix.lib.R.attr#offDrawable}
                * attribute's value can be found in the {@link #SwitchButton} array.
                *
                * <p>设置关闭状态下开关按钮的背景
                * <p>Must be a reference to another
                     * resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
                     * or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
                     * <p>This may also be a simple string value, in the form "<code>"<i>string</i>"</code>".
                * @attr name com.milarix.lib:offDrawable
                */
                public static final int SwitchButton_offDrawable=1;
            /**
              * <p>This symbol is the offset where the {@link com.milarix.lib.R.attr#thumbDrawable}
              * attribute's value can be found in the {@link #SwitchButton} array.
              *
              * <p>设置开关按钮的背景
              * <p>Must be a reference to another
                   * resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
                   * or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
                   * <p>This may also be a simple string value, in the form "<code>"<i>string</i>"</code>".
              * @attr name com.milarix.lib:thumbDrawable
              */
              public static final int SwitchButton_thumbDrawable=2;
                /**
                  * <p>This symbol is the offset where the {@link com.milarix.lib.R.attr#thumb_margin}
                  * attribute's value can be found in the {@link #SwitchButton} array.
                  *
                  * <p>设置开关按钮前景距离背景空白边距
                  * <p>Must be one of the following constant values.
                  * <table>
                  * <colgroup align="left" />
                  * <colgroup align="left" />
                  * <colgroup align="left" />
                  * <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
                  * <tr><td><code>zero</code></td><td>0</td><td></td></tr>
                  * <tr><td><code>one</code></td><td>1</td><td></td></tr>
                  * </table>
                  * <p>
                  * <p>May be a floating point value, such as "<code>1.2</code>".
                  * <p>May be an integer value, such as "<code>100</code>".
                  * <p>May be one of the following constant values.
                  * <table>
                  * <colgroup align="left" />
                  * <colgroup align="left" />
                  * <colgroup align="left" />
                  * <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
                  * <tr><td><code>zero</code></td><td>0</td><td></td></tr>
                  * <tr><td><code>one</code></td><td>1</td><td></td></tr>
                  * </table>
                  * @attr name com.milarix.lib:thumb_margin
                  */
                  public static final int SwitchButton_thumb_margin=3;
                /**
                  * <p>This symbol is the offset where the {@link com.milarix.lib.R.attr#thumb_marginTop}
                  * attribute's value can be found in the {@link #SwitchButton} array.
                  *
                  * <p>设置开关按钮前景距离背景空白上边距
                  * <p>Must be one of the following constant values.
                  * <table>
                  * <colgroup align="left" />
                  * <colgroup align="left" />
                  * <colgroup align="left" />
                  * <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
                  * <tr><td><code>zero</code></td><td>0</td><td></td></tr>
                  * <tr><td><code>one</code></td><td>1</td><td></td></tr>
                  * </table>
                  * <p>
                  * <p>May be a floating point value, such as "<code>1.2</code>".
                  * <p>May be an integer value, such as "<code>100</code>".
                  * <p>May be one of the following constant values.
                  * <table>
                  * <colgroup align="left" />
                  * <colgroup align="left" />
                  * <colgroup align="left" />
                  * <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
                  * <tr><td><code>zero</code></td><td>0</td><td></td></tr>
                  * <tr><td><code>one</code></td><td>1</td><td></td></tr>
                  * </table>
                  * @attr name com.milarix.lib:thumb_marginTop
                  */
                  public static final int SwitchButton_thumb_marginTop=4;
                /**
                  * <p>This symbol is the offset where the {@link com.milarix.lib.R.attr#thumb_marginBottom}
                  * attribute's value can be found in the {@link #SwitchButton} array.
                  *
                  * <p>设置开关按钮前景距离背景空白下边距
                  * <p>Must be one of the following constant values.
                  * <table>
                  * <colgroup align="left" />
                  * <colgroup align="left" />
                  * <colgroup align="left" />
                  * <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
                  * <tr><td><code>zero</code></td><td>0</td><td></td></tr>
                  * <tr><td><code>one</code></td><td>1</td><td></td></tr>
                  * </table>
                  * <p>
                  * <p>May be a floating point value, such as "<code>1.2</code>".
                  * <p>May be an integer value, such as "<code>100</code>".
                  * <p>May be one of the following constant values.
                  * <table>
                  * <colgroup align="left" />
                  * <colgroup align="left" />
                  * <colgroup align="left" />
                  * <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
                  * <tr><td><code>zero</code></td><td>0</td><td></td></tr>
                  * <tr><td><code>one</code></td><td>1</td><td></td></tr>
                  * </table>
                  * @attr name com.milarix.lib:thumb_marginBottom
                  */
                  public static final int SwitchButton_thumb_marginBottom=5;
                /**
                  * <p>This symbol is the offset where the {@link com.milarix.lib.R.attr#thumb_marginLeft}
                  * attribute's value can be found in the {@link #SwitchButton} array.
                  *
                  * <p>设置开关按钮前景距离背景空白左边距
                  * <p>Must be one of the following constant values.
                  * <table>
                  * <colgroup align="left" />
                  * <colgroup align="left" />
                  * <colgroup align="left" />
                  * <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
                  * <tr><td><code>zero</code></td><td>0</td><td></td></tr>
                  * <tr><td><code>one</code></td><td>1</td><td></td></tr>
                  * </table>
                  * <p>
                  * <p>May be a floating point value, such as "<code>1.2</code>".
                  * <p>May be an integer value, such as "<code>100</code>".
                  * <p>May be one of the following constant values.
                  * <table>
                  * <colgroup align="left" />
                  * <colgroup align="left" />
                  * <colgroup align="left" />
                  * <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
                  * <tr><td><code>zero</code></td><td>0</td><td></td></tr>
                  * <tr><td><code>one</code></td><td>1</td><td></td></tr>
                  * </table>
                  * @attr name com.milarix.lib:thumb_marginLeft
                  */
                  public static final int SwitchButton_thumb_marginLeft=6;
                /**
                  * <p>This symbol is the offset where the {@link com.milarix.lib.R.attr#thumb_marginRight}
                  * attribute's value can be found in the {@link #SwitchButton} array.
                  *
                  * <p>设置开关按钮前景距离背景空白右边距
                  * <p>Must be one of the following constant values.
                  * <table>
                  * <colgroup align="left" />
                  * <colgroup align="left" />
                  * <colgroup align="left" />
                  * <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
                  * <tr><td><code>zero</code></td><td>0</td><td></td></tr>
                  * <tr><td><code>one</code></td><td>1</td><td></td></tr>
                  * </table>
                  * <p>
                  * <p>May be a floating point value, such as "<code>1.2</code>".
                  * <p>May be an integer value, such as "<code>100</code>".
                  * <p>May be one of the following constant values.
                  * <table>
                  * <colgroup align="left" />
                  * <colgroup align="left" />
                  * <colgroup align="left" />
                  * <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
                  * <tr><td><code>zero</code></td><td>0</td><td></td></tr>
                  * <tr><td><code>one</code></td><td>1</td><td></td></tr>
                  * </table>
                  * @attr name com.milarix.lib:thumb_marginRight
                  */
                  public static final int SwitchButton_thumb_marginRight=7;
                /**
                  * <p>This symbol is the offset where the {@link com.milarix.lib.R.attr#thumb_width}
                  * attribute's value can be found in the {@link #SwitchButton} array.
                  *
                  * <p>设置开关按钮前景宽度
                  * <p>Must be one of the following constant values.
                  * <table>
                  * <colgroup align="left" />
                  * <colgroup align="left" />
                  * <colgroup align="left" />
                  * <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
                  * <tr><td><code>zero</code></td><td>0</td><td></td></tr>
                  * <tr><td><code>one</code></td><td>1</td><td></td></tr>
                  * </table>
                  * <p>
                  * <p>May be a floating point value, such as "<code>1.2</code>".
                  * <p>May be an integer value, such as "<code>100</code>".
                  * <p>May be one of the following constant values.
                  * <table>
                  * <colgroup align="left" />
                  * <colgroup align="left" />
                  * <colgroup align="left" />
                  * <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
                  * <tr><td><code>zero</code></td><td>0</td><td></td></tr>
                  * <tr><td><code>one</code></td><td>1</td><td></td></tr>
                  * </table>
                  * @attr name com.milarix.lib:thumb_width
                  */
                  public static final int SwitchButton_thumb_width=8;
                /**
                  * <p>This symbol is the offset where the {@link com.milarix.lib.R.attr#thumb_height}
                  * attribute's value can be found in the {@link #SwitchButton} array.
                  *
                  * <p>设置开关按钮前景高度
                  * <p>Must be one of the following constant values.
                  * <table>
                  * <colgroup align="left" />
                  * <colgroup align="left" />
                  * <colgroup align="left" />
                  * <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
                  * <tr><td><code>zero</code></td><td>0</td><td></td></tr>
                  * <tr><td><code>one</code></td><td>1</td><td></td></tr>
                  * </table>
                  * <p>
                  * <p>May be a floating point value, such as "<code>1.2</code>".
                  * <p>May be an integer value, such as "<code>100</code>".
                  * <p>May be one of the following constant values.
                  * <table>
                  * <colgroup align="left" />
                  * <colgroup align="left" />
                  * <colgroup align="left" />
                  * <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
                  * <tr><td><code>zero</code></td><td>0</td><td></td></tr>
                  * <tr><td><code>one</code></td><td>1</td><td></td></tr>
                  * </table>
                  * @attr name com.milarix.lib:thumb_height
                  */
                  public static final int SwitchButton_thumb_height=9;
                /**
                  * <p>This symbol is the offset where the {@link com.milarix.lib.R.attr#onColor}
                  * attribute's value can be found in the {@link #SwitchButton} array.
                  *
                  * <p>设置正常状态下开关的背景颜色
                  * <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
                                          * "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
                                          * "<code>#<i>aarrggbb</i></code>".
                  * @attr name com.milarix.lib:onColor
                  */
                  public static final int SwitchButton_onColor=10;
                /**
                  * <p>This symbol is the offset where the {@link com.milarix.lib.R.attr#offColor}
                  * attribute's value can be found in the {@link #SwitchButton} array.
                  *
                  * <p>设置关闭状态下开关的背景颜色
                  * <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
                                          * "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
                                          * "<code>#<i>aarrggbb</i></code>".
                  * @attr name com.milarix.lib:offColor
                  */
                  public static final int SwitchButton_offColor=11;
                /**
                  * <p>This symbol is the offset where the {@link com.milarix.lib.R.attr#thumbColor}
                  * attribute's value can be found in the {@link #SwitchButton} array.
                  *
                  * <p>设置开关按钮的颜色
                  * <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
                                          * "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
                                          * "<code>#<i>aarrggbb</i></code>".
                  * @attr name com.milarix.lib:thumbColor
                  */
                  public static final int SwitchButton_thumbColor=12;
                /**
                  * <p>This symbol is the offset where the {@link com.milarix.lib.R.attr#thumbPressedColor}
                  * attribute's value can be found in the {@link #SwitchButton} array.
                  *
                  * <p>设置开关按钮按下的颜色
                  * <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
                                          * "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
                                          * "<code>#<i>aarrggbb</i></code>".
                  * @attr name com.milarix.lib:thumbPressedColor
                  */
                  public static final int SwitchButton_thumbPressedColor=13;
                /**
                  * <p>This symbol is the offset where the {@link com.milarix.lib.R.attr#animationVelocity}
                  * attribute's value can be found in the {@link #SwitchButton} array.
                  *
                  * <p>设置开关按钮的动画速度
                  * <p>May be a floating point value, such as "<code>1.2</code>".
                  * <p>May be an integer value, such as "<code>100</code>".
                  * <p>This may also be a reference to a resource (in the form
                  * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
                  * theme attribute (in the form
                  * "<code>?[<i>package</i>:][<i><<i>type</i>:]<i>name</i></code>")
                  * containing a value of this type.
                  *
                  * @attr name com.milarix.lib:animationVelocity
                  */
                  public static final int SwitchButton_animationVelocity=14;
                /**
                  * <p>This symbol is the offset where the {@link com.milarix.lib.R.attr#radius}
                  * attribute's value can be found in the {@link #SwitchButton} array.
                  *
                  * <p>设置开关按钮圆角大小
                  * <p>May be a floating point value, such as "<code>1.2</code>".
                  * <p>May be an integer value, such as "<code>100</code>".
                  * <p>This may also be a reference to a resource (in the form
                  * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
                  * theme attribute (in the form
                  * "<code>?[<i>package</i>:][<i><<i>type</i>:]<i>name</i></code>")
                  * containing a value of this type.
                  *
                  * @attr name com.milarix.lib:radius
                  */
                  public static final int SwitchButton_radius=15;
                /**
                  * <p>This symbol is the offset where the {@link com.milarix.lib.R.attr#measureFactor}
                  * attribute's value can be found in the {@link #SwitchButton} array.
                  *
                  * <p>设置开关按钮测量因子
                  * <p>May be a floating point value, such as "<code>1.2</code>".
                  * <p>May be an integer value, such as "<code>100</code>".
                  * <p>This may also be a reference to a resource (in the form
                  * "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
                  * theme attribute (in the form
                  * "<code>?[<i>package</i>:][<i><<i>type</i>:]<i>name</i></code>")
                  * containing a value of this type.
                  *
                  * @attr name com.milarix.lib:measureFactor
                  */
                  public static final int SwitchButton_measureFactor=16;
                /**
                  * <p>This symbol is the offset where the {@link com.milarix.lib.R.attr#insetLeft}
                  * attribute's value can be found in the {@link #SwitchButton} array.
                  *
                  * <p>设置开关按钮空白边距左边
                  *
                  * @attr name com.milarix.lib:insetLeft
                  */
                  public static final int SwitchButton_insetLeft=17;
                /**
                  * <p>This symbol is the offset where the {@link com.milarix.lib.R.attr#insetRight}
                  * attribute's value can be found in the {@link #SwitchButton} array.
                  *
                  * <p>设置开关按钮空白边距右边
                  *
                  * @attr name com.milarix.lib:insetRight
                  */
                  public static final int SwitchButton_insetRight=18;
                /**
                  * <p>This symbol is the offset where the {@link com.milarix.lib.R.attr#insetTop}
                  * attribute's value can be found in the {@link #SwitchButton} array.
                  *
                  * <p>设置开关按钮空白边距顶边
                  *
                  * @attr name com.milarix.lib:insetTop
                  */
                  public static final int SwitchButton_insetTop=19;
                /**
                  * <p>This symbol is the offset where the {@link com.milarix.lib.R.attr#insetBottom}
                  * attribute's value can be found in the {@link #SwitchButton} array.
                  *
                  * <p>设置开关按钮空白边距底边
                  *
                  * @attr name com.milarix.lib:insetBottom
                  */
                  public static final int SwitchButton_insetBottom=20;
    }
    public static final class style {
        /** Theme MD-黑白.
    
            <p>进行布局--黑色字体
        */
        public static final int AppBaseTheme=0x7f0a0003;
        /** Theme MD-白黑.
    
            <p>进行布局--白色字体
        */
        public static final int AppTheme=0x7f0a0081;
        /** Theme MD-差异化工具类型专用.
    
            <p>MD风格的主题
        */
        public static final int MD=0x7f0a00d3;
        /** Theme MD-黑白.
    
            <p>黑白
        */
        public static final int MaterialDesignStyle=0x7f0a00d4;
    }
}
