/*
 * Builds the bottom tab entries for each category of the company module. getTabs maps a category
 * number from 0 to 4 to one private builder, and each builder makes a fresh list of BaseBean
 * entries in display order. Each entry holds a position, a Chinese label, two drawable ids and a
 * last number. The position restarts at 0 in every list, while the last number, as written here,
 * differs across all entries of all five lists.
 */
package com.velletia.inquirewordcan.data;

import android.support.mycode.bean.BaseBean;

import com.velletia.inquirewordcan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业模块各类别底部标签数据
 */

public class CompanyTabs {

    /**
     * 得到企业底部标签数据
     * @param clickPosition  分类序号
     */
    public static List<BaseBean> getTabs(int clickPosition) {
        // Every call builds a new list, so a caller may change the returned list without affecting
        // later calls.
        List<BaseBean> list;
        switch (clickPosition) {
            case 0:
                //工商信息
                list = companyInfoTabs();
                break;
            case 1:
                //司法信息
                list = riskTabs();
                break;
            case 2:
                //知识产权
                list = intellectualPropertyTabs();
                break;
            case 3:
                //融资信息
                list = financeTabs();
                break;
            case 4:
                //招投标
                list = registrationTabs();
                break;
            // Any other number, such as 5 or -1, gets an empty list rather than null, so callers
            // can iterate it safely but will show no tabs.
            default:
                list = new ArrayList<>();
                break;
        }
        return list;
    }

    /**
     * 工商信息模块标签页
     */
    private static List<BaseBean> companyInfoTabs() {
        // Twelve entries; positions 0 to 11 follow list order.
        List<BaseBean> mWriteText = new ArrayList<>();

        //工商信息 company_tab1_1      gongshangxinxi1_icon
        BaseBean baseBean1 = new BaseBean(0, "工商信息", R.drawable.company_tab1_1, R.drawable.gongshangxinxi1_icon, 0);
        mWriteText.add(baseBean1);

        //股东信息 company_tab1_2      gudognxinx1i_icon
        BaseBean baseBean2 = new BaseBean(1, "股东信息", R.drawable.company_tab1_2, R.drawable.gudognxinx1i_icon, 1);
        mWriteText.add(baseBean2);

        //法定代表人   company_tab1_3  fadingdaibiao1_icon
        BaseBean baseBean3 = new BaseBean(2, "法定代表人", R.drawable.company_tab1_3, R.drawable.fadingdaibiao1_icon, 2);
        mWriteText.add(baseBean3);

        //主要人员 company_tab2_11       zhuyoarenyuan_icon
        BaseBean baseBean4 = new BaseBean(3, "主要人员", R.drawable.company_tab2_11, R.drawable.zhuyoarenyuan_icon, 3);
        mWriteText.add(baseBean4);

        //历史变更  company_tab1_5  lishibiangeng_icon
        BaseBean baseBean5 = new BaseBean(4, "历史变更", R.drawable.company_tab1_5, R.drawable.lishibiangeng_icon, 4);
        mWriteText.add(baseBean5);

        //企业图谱 company_tab1_6       qiyetupu1_icon
        BaseBean baseBean6 = new BaseBean(5, "企业图谱", R.drawable.company_tab1_6, R.drawable.qiyetupu1_icon, 5);
        mWriteText.add(baseBean6);

        //关联图谱 company_tab1_7       guanxitupu1_icon
        BaseBean baseBean7 = new BaseBean(6, "关联图谱", R.drawable.company_tab1_7, R.drawable.guanxitupu1_icon, 6);
        mWriteText.add(baseBean7);

        //企业年报 company_tab1_8       qiyenianbao1_icon
        BaseBean baseBean8 = new BaseBean(7, "企业年报", R.drawable.company_tab1_8, R.drawable.qiyenianbao1_icon, 7);
        mWriteText.add(baseBean8);

        //对外投资  company_tab1_4  duiwaitouzi1_icon
        BaseBean baseBean9 = new BaseBean(8, "对外投资", R.drawable.company_tab1_4, R.drawable.duiwaitouzi1_icon, 8);
        mWriteText.add(baseBean9);

        //股权结构 company_tab2_12      guquanjiegou1_icon
        BaseBean baseBean10 = new BaseBean(9, "股权结构", R.drawable.company_tab2_12, R.drawable.guquanjiegou1_icon, 9);
        mWriteText.add(baseBean10);

        //股权穿透图 company_tab3_4      guguanchuantou1_icon
        BaseBean baseBean11 = new BaseBean(10, "股权穿透图", R.drawable.company_tab3_4, R.drawable.guguanchuantou1_icon, 10);
        mWriteText.add(baseBean11);

        //附近企业
        BaseBean baseBean12 = new BaseBean(11, "附近企业", R.drawable.fujinqiye_icon2, R.drawable.fujinqiye1_icon, 27);
        mWriteText.add(baseBean12);

        return mWriteText;
    }

    /**
     * 风险信息模块标签页
     */
    private static List<BaseBean> riskTabs() {
        // Thirteen entries. Positions run 0 to 12, and the last numbers run 11 to 19, then 26 and
        // 28 to 30.
        List<BaseBean> mWriteText = new ArrayList<>();
        //查失信   company_tab2_1   chashixin1_icon
        BaseBean baseBean1 = new BaseBean(0, "查失信", R.drawable.company_tab2_1, R.drawable.chashixin1_icon, 11);
        mWriteText.add(baseBean1);

        //裁判文书 company_tab2_2       caipanwenshu1_icon
        BaseBean baseBean2 = new BaseBean(1, "裁判文书", R.drawable.company_tab2_2, R.drawable.caipanwenshu1_icon, 12);
        mWriteText.add(baseBean2);

        //被执行人  company_tab2_3  beizhixingren1_icon
        BaseBean baseBean3 = new BaseBean(2, "被执行人", R.drawable.company_tab2_3, R.drawable.beizhixingren1_icon, 13);
        mWriteText.add(baseBean3);

        //法院公告 company_tab2_4       fayuangonggao1_icon
        BaseBean baseBean4 = new BaseBean(3, "法院公告", R.drawable.company_tab2_4, R.drawable.fayuangonggao1_icon, 14);
        mWriteText.add(baseBean4);

        //经营异常  company_tab2_5  jingyinyichang1_icon
        BaseBean baseBean5 = new BaseBean(4, "经营异常", R.drawable.company_tab2_5, R.drawable.jingyinyichang1_icon, 15);
        mWriteText.add(baseBean5);

        //行政处罚 company_tab2_6       xingzhengchufa1_icon
        BaseBean baseBean6 = new BaseBean(5, "行政处罚", R.drawable.company_tab2_6, R.drawable.xingzhengchufa1_icon, 16);
        mWriteText.add(baseBean6);

        //司法协助 company_tab2_10      sifaxiezhu1_icon
        BaseBean baseBean7 = new BaseBean(6, "司法协助", R.drawable.company_tab2_10, R.drawable.sifaxiezhu1_icon, 17);
        mWriteText.add(baseBean7);

        //动产抵押 company_tab2_8       dongchandiya1_icon
        BaseBean baseBean8 = new BaseBean(7, "动产抵押", R.drawable.company_tab2_8, R.drawable.dongchandiya1_icon, 18);
        mWriteText.add(baseBean8);

        //司法拍卖 company_tab2_9      sifapaimai_icon
        BaseBean baseBean9 = new BaseBean(8, "司法拍卖", R.drawable.company_tab2_9, R.drawable.sifapaimai_icon, 19);
        mWriteText.add(baseBean9);

        //股权出质 company_tab4_1    guquanchuzhi1_icon
        BaseBean baseBean10 = new BaseBean(9, "股权出质", R.drawable.company_tab4_1, R.drawable.guquanchuzhi1_icon, 26);
        mWriteText.add(baseBean10);

        //严重违法
        BaseBean baseBean11 = new BaseBean(10, "严重违法", R.drawable.yanzhongweifa_icon, R.drawable.yanzhongweifa1_icon, 28);
        mWriteText.add(baseBean11);

        //欠税公告
        BaseBean baseBean12 = new BaseBean(11, "欠税公告", R.drawable.qianshuigonggao_icon, R.drawable.qianshuigonggao1_icon, 29);
        mWriteText.add(baseBean12);

        //清算信息
        BaseBean baseBean13 = new BaseBean(12, "清算信息", R.drawable.qingsuanzhiya_icon, R.drawable.qingsuanxinxi1_icon, 30);
        mWriteText.add(baseBean13);

        return mWriteText;
    }

    /**
     * 知识产权模块标签页
     */
    private static List<BaseBean> intellectualPropertyTabs() {
        // Three entries carrying the last numbers 20 to 22.
        List<BaseBean> mWriteText = new ArrayList<>();
        //专利  company_tab3_1   zhuanli1_icon
        BaseBean baseBean1 = new BaseBean(0, "专利", R.drawable.company_tab3_1, R.drawable.zhuanli1_icon, 20);
        mWriteText.add(baseBean1);

        //商标    company_tab3_2       shangbiao1_icon
        BaseBean baseBean2 = new BaseBean(1, "商标", R.drawable.company_tab3_2, R.drawable.shangbiao1_icon, 21);
        mWriteText.add(baseBean2);

        //著作权    company_tab3_3       zhuzuoquan1_icon
        BaseBean baseBean3 = new BaseBean(2, "著作权", R.drawable.company_tab3_3, R.drawable.zhuzuoquan1_icon, 22);
        mWriteText.add(baseBean3);

        return mWriteText;
    }

    /**
     * 融资信息与企业业务模块标签页
     */
    private static List<BaseBean> financeTabs() {
        // Two entries; the last numbers 31 and 34 are not consecutive.
        List<BaseBean> mWriteText = new ArrayList<>();
        //融资信息 rongzixinxi_icon   rongzixinxi1_icon
        BaseBean baseBean1 = new BaseBean(0, "融资信息", R.drawable.rongzixinxi_icon, R.drawable.rongzixinxi1_icon, 31);
        mWriteText.add(baseBean1);

        //企业业务  qiyeyewu_company   qiyeyewu_iconnew
        BaseBean baseBean2 = new BaseBean(1, "企业业务", R.drawable.qiyeyewu_company, R.drawable.qiyeyewu_iconnew,34);
        mWriteText.add(baseBean2);

        return mWriteText;
    }

    /**
     * 注册网站、行政许可、抽查检查与招投标标签页
     */
    private static List<BaseBean> registrationTabs() {
        // Four entries. The last numbers 23 to 25 run on from intellectualPropertyTabs, and the
        // fourth entry takes 33.
        List<BaseBean> mWriteText = new ArrayList<>();
        //注册网站  company_tab5_1     zhucewangzhan1_icon
        BaseBean baseBean1 = new BaseBean(0, "注册网站", R.drawable.company_tab5_1, R.drawable.zhucewangzhan1_icon, 23);
        mWriteText.add(baseBean1);
        //行政许可  company_tab5_2       xingzhengxuke1_icon
        BaseBean baseBean2 = new BaseBean(1, "行政许可", R.drawable.company_tab5_2, R.drawable.xingzhengxuke1_icon, 24);
        mWriteText.add(baseBean2);
        //抽查检查  company_tab2_7       chouchajiancha1_icon
        BaseBean baseBean3 = new BaseBean(2, "抽查检查", R.drawable.company_tab2_7, R.drawable.chouchajiancha1_icon, 25);
        mWriteText.add(baseBean3);

        //招投标
        BaseBean baseBean4 = new BaseBean(3, "招投标", R.drawable.zhaotoubiao_icon2, R.drawable.zhaotoubiao1_icon, 33);
        mWriteText.add(baseBean4);
        return mWriteText;
    }

}
