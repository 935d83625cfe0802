/*
 * Shows the food shop. It inflates the layout, builds a GoodListAdapter at the pet's current
 * level, and fills it from food items parsed out of a raw XML resource. Parsed items are appended
 * to the food list held by DataRepo. The adapter is then cleared and loaded from that whole list.
 * Tapping a row hands its item to petGrowupLogic.tryBuyGood, which decides whether the purchase
 * goes through.
 */
package com.elbenex.soppet.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dradator.common.log.LogRoot;
import com.elbenex.soppet.R;
import com.elbenex.soppet.biz.GameApp;
import com.elbenex.soppet.biz.ResourceTool;
import com.elbenex.soppet.biz.data.FoodItemEntity;
import com.elbenex.soppet.biz.data.GoodBase;
import com.elbenex.soppet.biz.data.PetRecord;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FoodListView extends RelativeLayout {
	private GoodListAdapter adapter;

	public FoodListView(Context context) {
		super(context);
		initialize();
	}

	private void initialize() {
		LayoutInflater.from(getContext()).inflate(R.layout.foodlistview, this);
		PetRecord petRecord = GameApp.getInstance().DataRepo.getPetRecord();
		// The level is read once here, so lock icons show the pet level as it was when the view
		// was built.
		adapter = new GoodListAdapter(getContext(), R.layout.foodlistitem, petRecord.getLevel());
		ListView lv = (ListView) findViewById(R.id.lvFood);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				GoodBase dataItem = adapter.getItem(position);
				GameApp.getInstance().petGrowupLogic.tryBuyGood(dataItem);
			}
		});

		// Must run after the adapter exists, since loading ends by filling it.
		loadFoodData();

	}

	protected void updateStatus() {
	}

	private void loadFoodData() {
		List<FoodItemEntity> list = GameApp.getInstance().DataRepo.getFoodList();
		InputStream instream = this.getContext().getResources()
				.openRawResource(R.raw.fooddata_zhcn);

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document dom = builder.parse(instream);
			Element root = dom.getDocumentElement();
			// Each item element gives one food. The name, desp, cost and icon attributes must be
			// present, or getNamedItem returns null and the resulting exception ends parsing.
			NodeList items = root.getElementsByTagName("item");
			for (int i = 0; i < items.getLength(); i++) {
				FoodItemEntity item = new FoodItemEntity();
				Node itemNode = items.item(i);
				NamedNodeMap map = itemNode.getAttributes();
				String itemname = map.getNamedItem("name").getNodeValue();
				String desp = map.getNamedItem("desp").getNodeValue();
				String cost = map.getNamedItem("cost").getNodeValue();
				// The icon attribute holds a drawable name, turned into a resource id by
				// ResourceTool.getId against R.drawable.
				int id = ResourceTool.getId(R.drawable.class, map.getNamedItem("icon").getNodeValue());

				item.setName(itemname);
				item.setDescription(desp);
				item.setPrice(Integer.parseInt(cost));
				item.setIconId(id);
				
				// The stat attributes are optional; when one is absent its setter is skipped and
				// the entity keeps its own value.
				Node hungry = map.getNamedItem("hungry");
				if (hungry!=null){
					item.setIncreaseHungry(Integer.parseInt(hungry.getNodeValue()));
				}
				Node ci = map.getNamedItem("ci");
				if (ci!=null){
					item.setIncreaseCurrentIntelligence(Integer.parseInt(ci.getNodeValue()));
				}
				Node cs = map.getNamedItem("cs");
				if (cs!=null){
					item.setIncreaseCurrentStrength(Integer.parseInt(cs.getNodeValue()));
				}
				Node mi = map.getNamedItem("mi");
				if (mi!=null){
					item.setIncreaseMaxIntelligence(Integer.parseInt(mi.getNodeValue()));
				}
				Node ms = map.getNamedItem("ms");
				if (ms!=null){
					item.setIncreaseMaxStrength(Integer.parseInt(ms.getNodeValue()));
				}
				
				
				list.add(item);
			}
		} catch (Exception e) {
			// Parse and number errors land here. Items added before the failure stay in the list,
			// and the adapter is still filled below.
			LogRoot.getDebugLogger().error(e);
		}
		
		// Clearing first keeps rows from doubling, so the adapter ends holding exactly the
		// repository list's contents.
		adapter.clear();
		for (FoodItemEntity item : list){
			adapter.add(item);
		}
	}

}
