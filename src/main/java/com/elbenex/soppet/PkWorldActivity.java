/*
 * Shows a screen of buttons, each of which opens an info dialog about a PK scene. On creation, the
 * raw XML resource is first parsed into a map from scene name to entity. Only then are click
 * listeners attached, and each listener looks up its entity by its button's label text. Any
 * exception during setup is logged and setup stops at that point, so a parse failure leaves every
 * button without a listener.
 */
package com.elbenex.soppet;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dradator.common.ValviRiaActivity;
import com.dradator.common.log.LogRoot;
import com.dradator.common.view.dialogs.DialogUtil;
import com.elbenex.soppet.biz.data.PetPkScenceEntity;
import com.elbenex.soppet.biz.data.PkRole;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PkWorldActivity extends ValviRiaActivity {
	/**
	 * Keyed by each scene's name attribute, which must equal a button's label for that button's
	 * dialog to find it. A later item with the same name replaces an earlier one.
	 */
	private Map<String,PetPkScenceEntity> pksEntity=new HashMap<String, PetPkScenceEntity>();
	/** Called when the activity is first created. */
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pkworldview);
		try { 
			initialize();
		} catch (Exception ex) {
			LogRoot.getDebugLogger().error(ex);
		}
	}
	
	private void initialize() throws Exception{
		//prepare data
		prepareDataSync();
		
		// Only direct children of layoutRoot are scanned, so a Button nested inside another group
		// gets no listener.
		ViewGroup vg=(ViewGroup)this.findViewById(R.id.layoutRoot);
		int childNum=vg.getChildCount();
		for(int i=0;i<childNum;++i){
			View childView=vg.getChildAt(i);
			if(childView instanceof Button){
				childView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View sender) {
						Button btn=(Button)sender;
						String name=btn.getText().toString();
						PetPkScenceEntity pkse=pksEntity.get(name);
						// The dialog's Runnable is empty, so closing the dialog triggers nothing
						// further.
						DialogUtil.showInfoDialog(pkse.getName(), pkse.getDesp(), new Runnable() {
							@Override
							public void run() {
							}
						});
					}
				});
			}
		}
	}
	
	private void prepareDataSync () throws Exception{
		InputStream rawIs=getResources().openRawResource(R.raw.pkdata_zhcn);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document dom = builder.parse(rawIs);
		// getElementsByTagName matches item elements at any depth under the root, in document
		// order.
		NodeList items=dom.getDocumentElement().getElementsByTagName("item");
		pksEntity.clear();
		for (int i = 0; i < items.getLength(); i++) {  
            Node item = items.item(i);  
            NamedNodeMap attrs = item.getAttributes();
            
            PetPkScenceEntity pkSe=new PetPkScenceEntity();
            // Each of these attributes must be present. A missing one makes getNamedItem return
            // null, and the resulting NullPointerException, like a non-numeric level in parseInt,
            // aborts the whole parse.
            pkSe.setId(attrs.getNamedItem("id").getNodeValue());
            pkSe.setName(attrs.getNamedItem("name").getNodeValue());
            pkSe.setDesp(attrs.getNamedItem("desp").getNodeValue());
            pkSe.setLevel(Integer.parseInt(attrs.getNamedItem("level").getNodeValue()));
            pkSe.setIcon(attrs.getNamedItem("icon").getNodeValue());
            pkSe.setScencebk(attrs.getNamedItem("scencebk").getNodeValue());
            List<PkRole> pkRoles=parsePkRoles(item);
            pkSe.setPkRoles(pkRoles);
            
            pksEntity.put(pkSe.getName(), pkSe);  
        }//for		
	}
	
	private List<PkRole> parsePkRoles(Node item){
		List<PkRole> ret=new ArrayList<PkRole>();
		// Roles are collected from any depth within this item element.
		NodeList roles=((Element)item).getElementsByTagName("role");
		for(int i=0;i<roles.getLength();++i){
			PkRole role=new PkRole();
			Node roleNode=roles.item(i);
			NamedNodeMap attrs = roleNode.getAttributes();
			role.setName(attrs.getNamedItem("name").getNodeValue());
			role.setAttack(Integer.parseInt(attrs.getNamedItem("attack").getNodeValue()));
			role.setDefence(Integer.parseInt(attrs.getNamedItem("defence").getNodeValue()));
			role.setIcon(attrs.getNamedItem("icon").getNodeValue());
			role.setMiss(Integer.parseInt(attrs.getNamedItem("miss").getNodeValue()));
			role.setSay(attrs.getNamedItem("say").getNodeValue());
			// kf is split on semicolons, so "a;b;c" becomes [a, b, c]. split drops trailing empty
			// strings, so "a;" gives just [a]. Arrays.asList returns a fixed-size list backed by
			// the array.
			String[] kfsArr=attrs.getNamedItem("kf").getNodeValue().split(";");
			List<String> kfs=Arrays.asList(kfsArr);
			role.setKf(kfs);
			ret.add(role);
		}
		return ret;		
	}	
}
