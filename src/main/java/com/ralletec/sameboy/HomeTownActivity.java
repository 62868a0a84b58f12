/*
 * Lets the user pick a home town in two steps from the fixed CITYS table. The list first shows
 * province names, and a tap on a province that has cities swaps in its city list. A tap on a city
 * or on a single-name entry ends the activity with that choice. The citys field alone tells which
 * list is shown, and back() uses it to step from cities back to provinces.
 */
package com.ralletec.sameboy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralletec.base.BaseActivity;

/**
 * 选择城市: 先选省份再选城市, 返回结果码1和 "date" ("省 市", 直辖市只有名称; ""为没有修改)
 */
public class HomeTownActivity extends BaseActivity {

	/** 每项为省份和它的城市, 直辖市只有一个名称 */
	private static final String[] CITYS = { "北京", "天津", "上海", "重庆",
			"河北 石家庄 唐山 秦皇岛 邯郸 保定 廊坊", "山西 太原 大同 长治 晋中 运城",
			"内蒙古 呼和浩特 包头 鄂尔多斯 赤峰", "辽宁 沈阳 大连 鞍山 抚顺 锦州",
			"吉林 长春 吉林 四平 延边", "黑龙江 哈尔滨 齐齐哈尔 牡丹江 大庆 佳木斯",
			"江苏 南京 无锡 徐州 常州 苏州 南通 扬州", "浙江 杭州 宁波 温州 嘉兴 绍兴 金华 台州",
			"安徽 合肥 芜湖 蚌埠 安庆 阜阳", "福建 福州 厦门 莆田 泉州 漳州",
			"江西 南昌 九江 赣州 上饶", "山东 济南 青岛 淄博 烟台 潍坊 济宁 临沂",
			"河南 郑州 开封 洛阳 新乡 南阳 信阳", "湖北 武汉 黄石 宜昌 襄阳 荆州",
			"湖南 长沙 株洲 湘潭 衡阳 岳阳 常德", "广东 广州 深圳 珠海 汕头 佛山 东莞 中山 惠州",
			"广西 南宁 柳州 桂林 北海", "海南 海口 三亚", "四川 成都 自贡 绵阳 南充 宜宾",
			"贵州 贵阳 遵义 安顺", "云南 昆明 曲靖 玉溪 大理 丽江", "西藏 拉萨 日喀则",
			"陕西 西安 宝鸡 咸阳 渭南 延安", "甘肃 兰州 天水 酒泉", "青海 西宁 海东",
			"宁夏 银川 石嘴山 吴忠", "新疆 乌鲁木齐 克拉玛依 喀什 伊犁", "香港", "澳门", "台湾 台北 高雄 台中" };

	private ListView listView;
	private TextView title;
	private String hometown;
	/** 正在选择的省份和城市, 为null时在选省份 */
	private String[] citys;

	@Override
	public void OnCreate_My(Bundle savedInstanceState) {
		setContentView(R.layout.activity_home_town);
		title = (TextView) findViewById(R.id.title);
		listView = (ListView) findViewById(R.id.listView);
		hometown = intent.getExtras().getString("hometown");
		((TextView) findViewById(R.id.hometown)).setText("当前城市：" + hometown);
		showProvinces();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (citys != null) {
					// The city list skips the province name, so list position p is citys[p + 1];
					// for 海南, tapping position 1 returns "海南 三亚".
					select(citys[0] + " " + citys[position + 1]);
					return;
				}
				citys = CITYS[position].split(" ");
				// An entry with no cities, such as 北京, is chosen at once.
				if (citys.length == 1) {
					select(citys[0]);
					return;
				}
				String[] names = new String[citys.length - 1];
				System.arraycopy(citys, 1, names, 0, names.length);
				title.setText(citys[0]);
				listView.setAdapter(new ArrayAdapter<String>(HomeTownActivity.this,
						android.R.layout.simple_list_item_1, names));
			}
		});
	}

	private void showProvinces() {
		citys = null;
		String[] names = new String[CITYS.length];
		for (int i = 0; i < CITYS.length; i++) {
			names[i] = CITYS[i].split(" ")[0];
		}
		title.setText("选择城市");
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	private void select(String town) {
		Intent data = new Intent();
		// The comparison is exact, so hometown must be in the same "province city" form for an
		// unchanged choice to yield an empty string.
		data.putExtra("date", town.equals(hometown) ? "" : town);
		setResult(1, data);
		finish();
	}

	@Override
	public void back(View v) {
		// 在城市列表时返回省份列表
		if (citys != null) {
			showProvinces();
		} else {
			super.back(v);
		}
	}
}
