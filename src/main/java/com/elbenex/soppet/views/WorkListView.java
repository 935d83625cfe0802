/*
 * Lists paid jobs for the pet and lets the user start one. On construction it inflates the shared
 * list layout, builds an adapter with the pet's level and a work item layout, and wires a click
 * handler. It then parses the raw workdata_zhcn XML into FoodItemEntity items for the adapter. A
 * click shows a dialog with the duration, earnings, experience, strength cost and food cost. On
 * confirmation it calls the shared growth logic's tryGoingWork, but only if the pet's level meets
 * the job's limit.
 */
package com.elbenex.soppet.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dradator.common.log.LogRoot;
import com.dradator.common.view.dialogs.DialogUtil;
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

public class WorkListView extends RelativeLayout {

    private GoodListAdapter adapter;

    public WorkListView(Context context) {
        super(context);
        initialize();
    }

    private void initialize() {
        LayoutInflater.from(getContext()).inflate(R.layout.foodlistview, this);
        final PetRecord petRecord = GameApp.getInstance().DataRepo.getPetRecord();
        // The level is read once at construction and passed to the adapter.
        adapter = new GoodListAdapter(getContext(), R.layout.worklistitem, petRecord.getLevel());
        ListView lvFood = (ListView) findViewById(R.id.lvFood);
        lvFood.setAdapter(adapter);
        lvFood.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter, which holds exactly what loadWorkData added.
                final GoodBase dataItem = adapter.getItem(position);
                // For jobs, price is money earned rather than spent, and the current-strength and
                // hunger values are shown as amounts consumed.
                String text = dataItem.getDescription() + "此工作耗时" + dataItem.getDurationMinutes()
                        + "分钟，赚取" + dataItem.getPrice() + "金币和" + dataItem.getIncreaseExp()
                        + "点经验，消耗" + dataItem.getIncreaseCurrentStrength() + "体力值。" + "和"
                        + dataItem.getIncreaseHungry() + "点食物值\n";

                final PetRecord petRecord = GameApp.getInstance().DataRepo.getPetRecord();
                // This level check only chooses the closing sentence of the dialog text.
                if (petRecord.getLevel() >= dataItem.getLevelLimit()) {
                    text += "确认开始吗？";
                } else {
                    text += "需要等级到" + dataItem.getLevelLimit() + "后才可应聘此工作噢,努力升级吧!";
                }

                DialogUtil.showDialog("打工说明", text, new Runnable() {

                    @Override
                    public void run() {
                        // start work

                        if (petRecord.getLevel() >= dataItem.getLevelLimit()) {
                            try {
                                GameApp.getInstance().petGrowupLogic.tryGoingWork(dataItem);
                            } catch (Exception e) {
                                // Exceptions from tryGoingWork are printed and not passed on to
                                // the dialog.
                                e.printStackTrace();
                            }
                        }
                    }
                }, null);

            }
        });
        // Must follow adapter creation, because loading clears and refills the adapter.
        loadWorkData();
    }

    private void loadWorkData() {
        // New jobs are appended to the list returned by getFoodList, and the adapter is refilled
        // from that whole list, so anything the list already held is shown as well.
        List<FoodItemEntity> workData = GameApp.getInstance().DataRepo.getFoodList();
        InputStream rawIs = getContext().getResources().openRawResource(R.raw.workdata_zhcn);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document dom = builder.parse(rawIs);
            Element rootElement = dom.getDocumentElement();
            NodeList items = rootElement.getElementsByTagName("item");
            for (int i = 0; i < items.getLength(); i++) {
                FoodItemEntity fie = new FoodItemEntity();
                Node itemNode = items.item(i);
                NamedNodeMap attrsMap = itemNode.getAttributes();                
                // The name, desp, exp, level, earn, duration and icon attributes are required. A
                // missing one makes getNamedItem return null, and the resulting exception stops
                // the loop with the earlier jobs kept.
                fie.setName(attrsMap.getNamedItem("name").getNodeValue());
                fie.setDescription(attrsMap.getNamedItem("desp").getNodeValue());
                fie.setIncreaseExp(Integer.parseInt(attrsMap.getNamedItem("exp").getNodeValue()));
                fie.setLevelLimit(Integer.parseInt(attrsMap.getNamedItem("level").getNodeValue()));
                // The earn attribute is stored as the price and shown as earnings in the dialog.
                fie.setPrice(Integer.parseInt(attrsMap.getNamedItem("earn").getNodeValue()));
                fie.setDurationMinutes(Float.parseFloat(attrsMap.getNamedItem("duration").getNodeValue()));
                String iconResName = attrsMap.getNamedItem("icon").getNodeValue();
                // Resolves the drawable id from the name in the icon attribute.
                int iconResId = ResourceTool.getId(R.drawable.class, iconResName);
                fie.setIconId(iconResId);
                
                // hungry and cs are optional; when one is absent the setter is skipped and the
                // entity keeps its default.
                Node hungryAttr = attrsMap.getNamedItem("hungry");
                if (hungryAttr != null) {
                    fie.setIncreaseHungry(Integer.parseInt(hungryAttr.getNodeValue()));
                }
                Node csAttr = attrsMap.getNamedItem("cs");
                if (csAttr != null) {
                    fie.setIncreaseCurrentStrength(Integer.parseInt(csAttr.getNodeValue()));
                }
                workData.add(fie);
            }
        } catch (Exception ex) {
            // Any parse failure is logged only, and the adapter is still refilled below with the
            // jobs parsed so far.
            LogRoot.getDebugLogger().error(ex);
        }
        // Clearing first removes the adapter's old rows before the list is copied in.
        adapter.clear();
        for (FoodItemEntity fie : workData) {
            adapter.add(fie);
        }
    }
}
