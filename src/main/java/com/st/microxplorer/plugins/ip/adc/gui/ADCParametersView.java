/*
 * Shows the parameters of one ADC peripheral in a categorized property sheet and keeps the sheet
 * in step with its ADCParamManager. The constructor builds a table model whose visibility pass
 * restores each row's expand or collapse state, then creates one ADCParameterProperty row per
 * parameter. The change listener takes a snapshot of the required parameters and passes the edited
 * property to verifyFieldAction. That method writes the value back to the manager and rebuilds the
 * whole sheet when the parameter has dependencies or a conversion count added or removed rank
 * modes. The fields savedParametersBeforePropertyChange and listDependencies carry state between
 * the listener, the populating step and rebuild, so rows changed as a side effect are flagged.
 * apply, save and cancel then commit the manager's parameter copies or restore them.
 */
package com.st.microxplorer.plugins.ip.adc.gui;

import com.l2fprod.common.propertysheet.DefaultProperty;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertyEditorFactory;
import com.l2fprod.common.propertysheet.PropertyRendererFactory;
import com.l2fprod.common.propertysheet.PropertySheetTable;
import com.l2fprod.common.propertysheet.PropertySheetTableModel;
import com.l2fprod.common.swing.renderer.BooleanCellRenderer;
import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ip.adc.model.ADCParamManager;
import com.st.microxplorer.plugins.ip.adc.model.ADCParameterProperty;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.IpParametersView;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.cellprocessing.NumberEditor;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParameterProperty;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;

public class ADCParametersView extends IpParametersView implements ADCConstants{

	static final Logger log = Logger.getLogger(ADCParametersView.class.getName());
	private static final long serialVersionUID = 1L;
	
	static Map<String,String> groupStates = new HashMap<String,String>();

	public ADCParametersView(final ADCParamManager paramManager) {

		// The model subclass rebuilds publishedModel, the list of rows actually shown, from the
		// full model each time visibility changes.
		PropertySheetTableModel modelDef = new PropertySheetTableModel(){
			protected void visibilityChanged(boolean restoreOldStates){				
				ArrayList<Item> toToogle = new ArrayList<>();

				// Before the published list is cleared, the current visibility of every shown row
				// is recorded. The key is the IP name plus cleanKey, so two ADC instances never
				// share a state.
				if (restoreOldStates){
					Iterator iter = publishedModel.iterator();
					while(iter.hasNext()) {
						Item item = (Item) iter.next();
						toggleStates.put(paramManager.getIp().getName()+cleanKey(item), (item.isVisible() ? Boolean.TRUE: Boolean.FALSE));
					}
				}
				// The shown rows are rebuilt from scratch. A row is left out when its direct
				// parent is collapsed; only the immediate parent is checked here.
				publishedModel.clear();
				Iterator iter = model.iterator();
				while(iter.hasNext()) {
					Item item = (Item) iter.next();

					// Rows without a property, such as category rows, count as having a valid
					// value.
					boolean hasValidValue = true;
					ParameterProperty prop = (ParameterProperty) item.getProperty();
					if (prop != null) {
						hasValidValue = hasValidValue && prop.getCorrespondingParameter().hasValidValue();
					}

					Item parent = item.getParent();
					if (restoreOldStates){
						Boolean oldState = (Boolean)toggleStates.get(paramManager.getIp().getName()+cleanKey(item));
						if (oldState != null){
							item.setVisible(oldState);
						}
						if (parent != null){
							oldState = (Boolean)toggleStates.get(paramManager.getIp().getName()+cleanKey(parent));
							if  (oldState != null){
								parent.setVisible(oldState);
							}
							Item parentOfParent = parent.getParent();
							// A collapsed property row that has a child with an invalid value,
							// under a visible grandparent, is queued to be expanded so the invalid
							// child becomes visible. The contains check stops a parent with
							// several invalid children from being toggled twice, which would
							// collapse it again. The toggles run only after the loop, once the
							// published list is complete.
							if (parent.isProperty()
									&& (!parent.isVisible() ) && !hasValidValue
									&& parentOfParent != null && parentOfParent.isVisible()
									&& !toToogle.contains(parent)){
								toToogle.add(parent);
							}
						}
					}

					if (item.getName().toLowerCase().contains("rank")){
						log.info(item.getName()+" "+prop.getValue()+" : "+item.isVisible());
					}
					if (parent != null && !parent.isVisible()){
						continue;
					}
					publishedModel.add(item);
				}
				for (Item item : toToogle) {
					item.toggle();
				}
			}
		};
		modelDef.setRestoreToggleStates(true);
		setTable(new PropertySheetTable(modelDef));

		this.paramManager = paramManager;
		// The parameters are refreshed from the IP before the list is read. A snapshot is then
		// saved before any edit can be made in this view.
		paramManager.updateIpParameters();
		List<Parameter> simpleModel = paramManager.getIpParameters();

		paramManager.saveParameterToBeThenRestored();

		properties = new ArrayList<ParameterProperty>();
		listDependencies = new ArrayList<String>();

		setMode(VIEW_AS_CATEGORIES);
		// Each row is made 4 scaled units taller than the table's default height.
		getTable().setRowHeight(getTable().getRowHeight() + STGuiConst.resizeInt(4.0));
		// The per-property renderer casts every property to ADCParameterProperty. Every row added
		// to this sheet must therefore be of that type, and each row supplies its own renderer.
		setRendererFactory(new PropertyRendererFactory() {
			public TableCellRenderer createTableCellRenderer(Class type) {
				if (type == Boolean.TYPE) {
					return new BooleanCellRenderer();
				} 
                        return new DefaultCellRenderer();
			}
			public TableCellRenderer createTableCellRenderer(Property property) {
				ADCParameterProperty paramProperty = (ADCParameterProperty)property;
				return paramProperty.getTableCellRenderer();
			}
		});
		hideSortingButton();
		hideToggleButton();
		setDescriptionVisible(false);
		setEnabled(true);

        hideAdvancedParameterCbx();

        // use custom editor
		setEditorFactory(new PropertyEditorFactory() {
			public PropertyEditor createPropertyEditor(Property property) {	 
				ADCParameterProperty paramProperty = (ADCParameterProperty)property; 
				return paramProperty.getPropertyEditor();
			}
		});
        // When there are no parameters, only a warning is logged and the sheet stays empty.
        if (simpleModel== null || simpleModel.isEmpty())
			log.warn("Warning: This IP hasn't parameters");
		else {
			listDependencies.clear();
			populateCollectionProperties(simpleModel);
		}
		
		// The snapshot is kept only while verifyFieldAction runs. Any rebuild it triggers flags
		// rows whose parameter is missing from the snapshot, meaning rows that appeared because of
		// this edit. Setting it back to null stops later rebuilds from apply or cancel from
		// flagging rows.
		PropertyChangeListener listener = new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				clearSearchTextField();
				
				savedParametersBeforePropertyChange= paramManager.getIp().getAllRequiredRefParametersVariable(); 
				
				ADCParameterProperty paramProperty = (ADCParameterProperty) evt.getSource();
				verifyFieldAction(paramProperty);

				savedParametersBeforePropertyChange=null;
			}
		};
		addPropertySheetChangeListener(listener);

	}

	public List<ParameterProperty> getADCProperties() {
		return properties;
	}

	/**
	 * Builds the key used to store toggle states. For an HTML name, the text after the first
	 * "&nbsp" is kept with the closing tags removed. The property's unique ID is then appended and
	 * each '*' becomes two spaces. Example: name "Rank*" with ID "7" becomes "Rank*7", then "Rank
	 * 7".
	 */
	private String cleanKey(PropertySheetTableModel.Item item) {
		String key = item.getName();                  
		// Used when the name contains an HTML image description.
		if ( key.contains("</html>") )
		{
			String [] list  = key.split("&nbsp");    
			key = list[1].replace("</font></b></html>","").trim();
		}

		ParameterProperty p = (ParameterProperty)item.getProperty();
		if (p != null) {
			key = key+p.getUniqueID() ;
		}
		key = key.replace("*","  ") ;

		return key;
	}

	/**
	 * Removes every property, asks the manager for fresh parameters and repopulates. It then
	 * restores a selection. By default that is the previous row index; when a property is given,
	 * it is the row now holding that property's unique ID. A result of -1 selects nothing. An
	 * index that no longer fits the shorter table throws, and that is only logged.
	 */
	protected void rebuild(ADCParameterProperty oldSelectedParameterProperty){
		int row = getTable().getSelectedRow();
		for (DefaultProperty property : properties) {
			removeProperty(property);
		}
		properties.clear();
		paramManager.updateIpParameters();
		parameters= paramManager.getIpParameters();

		populateCollectionProperties(parameters);
		try {
			if(oldSelectedParameterProperty != null) {
				row = getPropertyIndex(oldSelectedParameterProperty);
			}	
			if (row > -1) {
				getTable().setRowSelectionInterval(row, row);
			}
		}
		catch (Exception e) {
			log.info("Can not make a Row selection. Row index : " + row + " out of range.");
		}
	}

	/**
	 * Scans the rows currently in the table and skips top-level rows that have no parent. It
	 * returns the first row whose property has the same unique ID, or -1, so a property inside a
	 * collapsed group is not found.
	 */
	private int getPropertyIndex(ParameterProperty paramProperty) {
		 
 		for(int i=0;i<getTable().getRowCount();i++)
		{
 			PropertySheetTableModel.Item item = getTable().getSheetModel().getPropertySheetElement(i);
        	if (item.getParent() != null ) {     

        		ParameterProperty p = (ParameterProperty)item.getProperty();
        		if(paramProperty.getUniqueID().equals(p.getUniqueID() ) ) return i;
        	}
		}
 		return -1;		 
	}

	/**
	 * Clears the dependency list first, so a plain rebuild flags no sub-properties, and keeps the
	 * current row index as the selection.
	 */
	public void rebuild() {
		listDependencies.clear();
		this.rebuild(null);
	}

	private void setParameters(List<Parameter> collection) {
		this.parameters = collection;
	}

	/**
	 * Only parameters that are not parent parameters become top-level rows. Their sub-parameters
	 * become sub-properties of that row.
	 */
	private void populateCollectionProperties(List<Parameter> collection) {
		setParameters(collection);

		doSpecificStaffOnParametersBeforePopulating(collection, paramManager);

		for (Iterator<Parameter> iterator = collection.iterator(); iterator.hasNext();) {
			Parameter param = iterator.next();
			if(!param.isParentParameter()){
			ADCParameterProperty property = new ADCParameterProperty(param);

			// A master instance marks every property as master. Otherwise, properties in the
			// common settings group get a red note in their description, and that note depends on
			// which other ADC instances are in use.
			if (paramManager.getIp().getParameterValue("master",null).equals("1")) {
				property.setMaster(true);
			}
			else if(property.getCorrespondingParameter().getGroup().equals("ADCs_Common_Settings")) {

				boolean isInuseADC1 = false;
				if (MxSystem.getMxMcu().getIP("ADC1")!=null) {
					isInuseADC1 = MxSystem.getMxMcu().getIP("ADC1").isUsed();
				}

				// ADC3 is considered only for the two listed IP versions, and only when this
				// instance is not ADC2. If ADC3 is in use, the ADC3 note is added and the ADC1
				// note is skipped, even when ADC1 is in use as well.
				boolean isInuseADC3 = false;
				if(MxSystem.getMxMcu().getIP("ADC3")!=null &&
						(paramManager.getIp().getVersion().equals("aditf5_v1_1_Cube") || paramManager.getIp().getVersion().equals("G4_aditf5_90_v1_0_Cube") ) &&
						!paramManager.getIp().getInstanceName().equals("ADC2")){

					isInuseADC3 = MxSystem.getMxMcu().getIP("ADC3").isUsed();

					property.setADC3master(isInuseADC3);

				}

				if(isInuseADC1 && !isInuseADC3){
					String desc = property.getCorrespondingParameter().getDescription();
					// When the description already ends with "</html>", those 7 characters are cut
					// so the note lands inside the same HTML block. Example: "<html>Mode</html>"
					// becomes "<html>Mode<br>…</html>". Otherwise the note replaces the
					// description entirely. Only the parameter's description gets the bold
					// asterisk.
					if (desc!= null && desc.endsWith("</html>")) {
						desc = desc.substring(0, desc.length()-7);
						property.getCorrespondingParameter().setDescription(desc+"<br><font color=\"red\"><b>*</b>This parameter could be modified only from the master ADC1.</font><br></html>");
						property.setShortDescription(desc+"<br><font color=\"red\">This parameter could be modified only from the master ADC1.</font><br></html>");
					}
					else {						
						property.getCorrespondingParameter().setDescription("<html><br><font color=\"red\"><b>*</b>This parameter could be modified only from the master ADC1.</font><br></html>");
						property.setShortDescription("<html><br><font color=\"red\">This parameter could be modified only from the master ADC1.</font><br></html>");
					}
				}

				if(isInuseADC3){

					String desc = property.getCorrespondingParameter().getDescription();
					if (desc!= null && desc.endsWith("</html>")) {
						desc = desc.substring(0, desc.length()-7);
						property.getCorrespondingParameter().setDescription(desc+"<br><font color=\"red\"><b>*</b>This parameter could be modified only from the master ADC3.</font><br></html>");
						property.setShortDescription(desc+"<br><font color=\"red\">This parameter could be modified only from the master ADC3.</font><br></html>");

					}
					else {
						property.getCorrespondingParameter().setDescription("<html><br><font color=\"red\"><b>*</b>This parameter could be modified only from the master ADC3.</font><br></html>");                      
						property.setShortDescription("<html><br><font color=\"red\">This parameter could be modified only from the master ADC3.</font><br></html>");
					}
				}
			}

			// The clone, given the parameter's ID, is used only to test whether the parameter was
			// already in the snapshot taken before the edit.
			RefParameter refparam = paramManager.getIp().getParameter(param.getName(), param.getId()).clone();
			refparam.setId(param.getId());

			
			//test if conditions to enable Injected Conversion are valid
			if (property.getCorrespondingParameter().getName().equals("EnableInjConv")) {
				// Whether injected conversion is allowed is computed only for the IP version
				// "aditf5_v1_1_Cube". For other versions it is left unset here.
				if (paramManager.getIp().getVersion().equals("aditf5_v1_1_Cube")) {		
					Boolean isInjConvAllowed=((ADCParamManager)paramManager).checkClockConditionForInjectedConversion();
					property.setInjectedConversion(isInjConvAllowed);
				} 
			}

			// for changed parameters
			if((savedParametersBeforePropertyChange!=null && !savedParametersBeforePropertyChange.isEmpty()
					&& !refparam.existsIn(savedParametersBeforePropertyChange)) || property.isChanged()){
				// A row is flagged when it is missing from a non-empty snapshot taken before the
				// edit, or when the property already reports itself as changed.
				property.setChangedDueToDependency(true);
			}
			if (param.getCurrentValueComment()== null){
				property.setMissingDefaultValueBool(true);
			}
			property.updateShortDescription();
			if(param.getSubParameters() != null) {
				for (Parameter subParam : param.getSubParameters()) {
					ADCParameterProperty subProperty = new ADCParameterProperty(subParam);

					// Sub-properties are flagged when their name or unique ID was collected from
					// the manager's newly added parameters.
					if(listDependencies.contains(subProperty.getName()) || listDependencies.contains(subProperty.getUniqueID())){
						subProperty.setChangedDueToDependency(true);
					}

					subProperty.updateShortDescription();
					property.addSubProperty(subProperty);
				}
			}
			addProperty(property);
			properties.add(property);
		}

		}
		// The list is cleared after populating, so these flags apply to one rebuild only.
		listDependencies.clear();
	}

	/**
	 * Collects the unique IDs of the parameters the manager has newly added, so
	 * populateCollectionProperties can flag the matching sub-properties.
	 */
	protected void doSpecificStaffOnParametersBeforePopulating(List<Parameter> parametersFromIpGetAllRequiredRefParams, ParamManager paramManager) {
		List<Parameter> newParameters = ((ADCParamManager)paramManager).getNewAddedParameter();
		if(!newParameters.isEmpty()){
			for(Parameter param:newParameters){
				listDependencies.add(param.getUniqueId());
			}
		}
	}

	/**
	 * The rank step must run before updateParamValue. It compares the parameter's current value
	 * with the property's new value, and writing the value first would make the two equal. The
	 * manager gets the parameter next, and only then is the sheet rebuilt.
	 */
	public void verifyFieldAction(ADCParameterProperty paramProperty)
	{
		if (paramProperty.editor!=null && paramProperty.editor instanceof NumberEditor && 
				(paramProperty.getCorrespondingParameter().getType().equalsIgnoreCase("integer") || paramProperty.getCorrespondingParameter().getType().equalsIgnoreCase("hex")))
		{
			// For integer and hex number editors, the parameter's check flag is set from the
			// editor's last no-check state.
			paramProperty.getCorrespondingParameter().setHasCheck(!paramProperty.editor.isLastNoCheckState());
		}
		Parameter param = paramProperty.getCorrespondingParameter();
        boolean doSpecificAction = specifActionToAddorDeleteRank(param,paramProperty);

		paramProperty.updateParamValue();
		listDependencies.clear();

		((ADCParamManager)paramManager).setParameter(param);
		if(param.getDependencies()!= null || doSpecificAction) {

			rebuild(paramProperty);
		}
	}

	/**
	 * Clears the manager's list of newly added parameters first, so only modes created by this
	 * edit get flagged later. It acts only on Integer values within [min, max] for the regular or
	 * injected conversion counts.
	 */
	private boolean specifActionToAddorDeleteRank(Parameter param, ADCParameterProperty prop) {
		((ADCParamManager)paramManager).clearNewAddedParameter();
        boolean result = false;

		if (prop.getValue() instanceof Integer) {
			String oldValue = param.getCurrentValue();
			String newValue = prop.getValue().toString();
			if (Integer.parseInt(newValue)>= param.getMin() && Integer.parseInt(newValue)<=param.getMax()
                    && (param.getName().equals(NUMBER_OF_CONVERSION_PARAMETER) || param.getName().equals(INJECTED_NUMBER_OF_CONVERSION))) {
				// For an increase, ranks old+1 up to new are added for each sub-mode of the group.
				// Example: going from 2 to 4 adds ranks 3 and 4. The result is true only when the
				// manager returns sub-modes.
				if (Integer.parseInt(oldValue)<Integer.parseInt(newValue)) {
					int nbrOfConvToAdd = Integer.parseInt(newValue)-Integer.parseInt(oldValue);
					for (int i=1; i<=nbrOfConvToAdd;i++) {
						String mode = param.getGroup();
                        if (mode.contains("</html>") ) {
							String [] list  = mode.split("&nbsp");    
							mode = list[1].replace("</font></b></html>","").trim();
						}
						List<String> subModes = ((ADCParamManager) paramManager).getRefModeOfBaseMode(mode);
						if (subModes!= null) {
                            result = true;

							for (String subMode: subModes) {
								((ADCParamManager)paramManager).addIPMode(subMode, mode, Integer.parseInt(oldValue)+i);
							}
						}
					}

				}
				else {
					// For a decrease, ranks are deleted from the old value downward. Example:
					// going from 4 to 2 deletes ranks 4 and 3. When the value is unchanged,
					// nothing is deleted and false is returned.
					int nbrOfConvToRemove = Integer.parseInt(oldValue)-Integer.parseInt(newValue);
					for (int j=0; j<nbrOfConvToRemove;j++) {
						int k =Integer.parseInt(oldValue)-j;
						String mode = param.getGroup();
						this.deleteMode(k,mode);
                        result = true;
					}
				}
			}
		}
        return  result;
	}

	/**
	 * Picks the last property in the list that is either a Rank or InjectedRank in the group with
	 * the given rank value, or a WatchdogNumber in the group. The manager then deletes the mode
	 * with that parameter's ID. Nothing happens when no property matches.
	 */
	public void deleteMode(Integer rank, String group) {
		ParameterProperty pToRemove =null;
		for (ParameterProperty propTmp :properties) {
			if (propTmp.getName().equals("Rank") || propTmp.getName().equals("InjectedRank")) {
				if ( propTmp.getValue().toString().equals(rank.toString()) && propTmp.getCategory().equals(group) )
					pToRemove = propTmp;	
			}
			if (propTmp.getName().equals("WatchdogNumber") && propTmp.getCategory().equals(group)) 
				pToRemove = propTmp;		
		}
		if (pToRemove != null)
			((ADCParamManager)paramManager).deleteMode(pToRemove.getCorrespondingParameter().getId());

	}

	/**
	 * Rebuilds first to clear the change flags. It then makes the manager's copies match the
	 * current values, so a later cancel restores to this point.
	 */
	public void apply() {
		resetChangesOnProprieties();
		paramManager.cloneParameters();
		paramManager.copyInitialParam();
		((ADCParamManager)paramManager).setListOfNonPinoutModes();
		((ADCParamManager)paramManager).clearNewAddedParameter();
	}

	private void resetChangesOnProprieties() {
		listDependencies.clear();
		((ADCParamManager)paramManager).clearNewAddedParameter();
		rebuild();
	}

	/**
	 * Like apply, but it also removes the injected channel conversion mode, does not rebuild the
	 * sheet, and always reports success.
	 */
	protected boolean save() {
		listDependencies.clear();
		((ADCParamManager)paramManager).clearNewAddedParameter();
		((ADCParamManager)paramManager).removeInjectedChannelConversionMode();
		paramManager.cloneParameters();
		paramManager.copyInitialParam();
		((ADCParamManager)paramManager).setListOfNonPinoutModes();
		return true;
	}

	/**
	 * Restores the manager's saved parameters, then rebuilds so the sheet shows them. It always
	 * reports success.
	 */
	public boolean cancel() {
		listDependencies.clear();
		((ADCParamManager)paramManager).clearNewAddedParameter();
		((ADCParamManager)paramManager).restoreParameters();
		rebuild();
		return true ;
	}

	/**
	 * Creates a new view on the same manager. The constructor runs again, which refreshes the
	 * parameters and takes a new snapshot of them.
	 */
	@Override
	protected IpParametersView clone() {
		return new ADCParametersView((ADCParamManager) paramManager);
	}

    @Override
	public boolean restoreDefaultValues() {
		// set the default number of Conversions first
        Parameter paramRegNum = getParameter(NUMBER_OF_CONVERSION_PARAMETER);
        // Each count is reset only when both its parameter and its property exist. The reset value
        // must parse as an integer.
        ADCParameterProperty propRegNum = (ADCParameterProperty)getProperty(paramRegNum);
        if(paramRegNum != null && propRegNum != null) {
			String resetValue = paramRegNum.getResetValue();
			propRegNum.setValue(Integer.parseInt(resetValue));
		}

		Parameter paramInjNum = getParameter(INJECTED_NUMBER_OF_CONVERSION);
        ADCParameterProperty propInjNum = (ADCParameterProperty) getProperty(paramInjNum);
        if(paramInjNum != null && propInjNum != null) {
			String resetValue = paramInjNum.getResetValue();
			propInjNum.setValue(Integer.parseInt(resetValue));
		}

        super.restoreDefaultValues();

		getTable().clearSelection();
		return true;
	}

}
