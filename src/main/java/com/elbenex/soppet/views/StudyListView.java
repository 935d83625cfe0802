/*
 * Lists study activities for the pet and lets the user start one. On construction it inflates a
 * list layout, creates an adapter with the pet's level and wires a click handler. It then parses
 * the raw studydata_zhcn XML into FoodItemEntity items and fills the adapter with them. A click
 * shows a dialog with the duration, price, intelligence gain and experience gain. On confirmation
 * it passes the item to the shared growth logic's tryGoingStudy, but only if the pet's level meets
 * the item's level limit.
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

public class StudyListView extends RelativeLayout {

    private GoodListAdapter adapter;

    public StudyListView(Context context) {
        super(context);
        initialize();
    }

    private void initialize() {
        LayoutInflater.from(getContext()).inflate(R.layout.foodlistview, this);
        final PetRecord petRecord = GameApp.getInstance().DataRepo.getPetRecord();
        // The level is read once here, so the adapter gets the level the pet had when the view was
        // built.
        adapter = new GoodListAdapter(getContext(), R.layout.studylistitem, petRecord.getLevel());
        ListView lvFood = (ListView) findViewById(R.id.lvFood);
        lvFood.setAdapter(adapter);
        lvFood.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter, whose contents are exactly what loadStudyData
                // added.
                final GoodBase dataItem = adapter.getItem(position);
                String text = dataItem.getDescription() + "学习时间" + dataItem.getDurationMinutes()
                        + "分钟，需要" + dataItem.getPrice() + "金币或宝石，增加当前智力"
                        + dataItem.getIncreaseCurrentIntelligence() + "点和"
                        + dataItem.getIncreaseExp() + "点经验";
                final PetRecord petRecord = GameApp.getInstance().DataRepo.getPetRecord();
                // This check only chooses between the confirm prompt and the message naming the
                // required level.
                if (petRecord.getLevel() >= dataItem.getLevelLimit()) {
                    text += "确认开始吗？";
                } else {
                    text += "需要等级到" + dataItem.getLevelLimit() + "后才可学习噢,努力升级吧!";
                }

                DialogUtil.showDialog("学习项目说明", text, new Runnable() {

                    @Override
                    public void run() {
                        // The level is checked again at confirm time, using the record read at
                        // click time, so confirming a locked item starts nothing.
                        if (petRecord.getLevel() >= dataItem.getLevelLimit()) {
                            // start study
                            try {
                                GameApp.getInstance().petGrowupLogic
                                        .tryGoingStudy(dataItem);
                            } catch (Exception e) {
                                // Failures from tryGoingStudy are printed and swallowed, so the
                                // dialog callback does not throw them.
                                e.printStackTrace();
                            }
                        }

                    }
                }, null);

            }
        });
        // Must run after the adapter is created, since loading clears and refills it.
        loadStudyData();
    }
    
    private void loadStudyData() {
        // Parsed items are appended to the list returned by getFoodList, and the adapter is then
        // filled from that whole list, so whatever the list already held is listed too.
        List<FoodItemEntity> studyData = GameApp.getInstance().DataRepo.getFoodList();
        InputStream rawIs = getContext().getResources().openRawResource(R.raw.studydata_zhcn);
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
                // The name, desp, exp, level, cost, duration and icon attributes are required. If
                // one is missing, getNamedItem returns null, and the NullPointerException ends the
                // loop, keeping the items parsed before it.
                fie.setName(attrsMap.getNamedItem("name").getNodeValue());
                fie.setDescription(attrsMap.getNamedItem("desp").getNodeValue());
                fie.setIncreaseExp(Integer.parseInt(attrsMap.getNamedItem("exp").getNodeValue()));
                fie.setLevelLimit(Integer.parseInt(attrsMap.getNamedItem("level").getNodeValue()));
                // The cost attribute becomes the price that the click dialog shows.
                fie.setPrice(Integer.parseInt(attrsMap.getNamedItem("cost").getNodeValue()));
                fie.setDurationMinutes(Float.parseFloat(attrsMap.getNamedItem("duration").getNodeValue()));
                String iconResName = attrsMap.getNamedItem("icon").getNodeValue();
                // Looks up the drawable id by the name given in the icon attribute.
                int iconResId = ResourceTool.getId(R.drawable.class, iconResName);
                fie.setIconId(iconResId);
                
                // hungry and ci are optional; when one is absent its setter is skipped and the
                // entity keeps its own default.
                Node hungryAttr = attrsMap.getNamedItem("hungry");
                if (hungryAttr != null) {
                    fie.setIncreaseHungry(Integer.parseInt(hungryAttr.getNodeValue()));
                }
                Node ciAttr = attrsMap.getNamedItem("ci");
                if (ciAttr != null) {
                    fie.setIncreaseCurrentIntelligence(Integer.parseInt(ciAttr.getNodeValue()));
                }
                studyData.add(fie);
            }
        } catch (Exception ex) {
            // Parse and number-format failures are only logged, and the adapter is still refilled
            // below with whatever was collected.
            LogRoot.getDebugLogger().error(ex);
        }
        // Clearing first drops the adapter's previous rows before they are copied from the list.
        adapter.clear();
        for (FoodItemEntity fie : studyData) {
            adapter.add(fie);
        }
    }
}
