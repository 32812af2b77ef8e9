/*
 * Builds and maintains the configuration view of one ADC or SDADC instance: it turns the MCU
 * layer's reference parameters and the instance's non-pinout modes into the Parameter list the GUI
 * shows, and writes edits back through setParameterValue. updateIpParameters is the central pass.
 * It prunes or seeds conversion modes, refreshes clock-driven semaphores in the IP parser, orders
 * the modes by the numeric prefix of their ids, builds one Parameter per visible reference
 * parameter, links rank parents to their sub-parameters and fills the watchdog channel choices.
 * Values in the two common groups are mirrored to paired or sibling instances taken from the
 * in-use IP list. cloneParameters records the values and modes that restoreParameters and
 * restoreDefaultValuesParameters later replay.
 */
package com.st.microxplorer.plugins.ip.adc.model;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.RCCService;
import com.st.microxplorer.mcu.RefMode;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ip.adc.gui.ADCConstants;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;
import com.st.microxplorer.util.GuiChangeEvents;
import com.st.microxplorer.util.SemaphoreTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Extends the generic ParamManager. The superclass supplies the initial parameter list, the
 * snapshot of initial values and the group tree refresh that ends each update pass.
 */
public class ADCParamManager extends ParamManager implements ADCConstants, GuiChangeEvents{

	static final Logger log = Logger.getLogger(ADCParamManager.class.getName());

	private IP							ip;
	/**
	 * Visible parameters of the current pass. Each updateIpParameters call clears and refills this
	 * list. getADCParameter, getCommonParameters and OrganizeParentAndSubParentParameter search
	 * it, so those lookups only see what the latest pass built.
	 */
	private List<Parameter> 			ipParameters;
	/**
	 * Exact mode ids recorded by cloneParameters. restoreParameters deletes any current non-pinout
	 * mode whose exact id is not in this list.
	 */
	private List<String>				ipLastModeIDSet;
	/**
	 * Parameters created by addIPMode (a rank and its sub-parameters), matched by unique id in
	 * isNewParamAdded. updateIpParameters clears it after it seeds a first conversion rank on its
	 * own.
	 */
	private List<Parameter> 			newAddedParameter;
	/**
	 * Mode objects recorded by cloneParameters. restoreParameters re-adds any of them that are no
	 * longer in the IP's non-pinout mode list.
	 */
	private List<Mode>					ipLastModeSet;

	private List <String>				paramGroups;

	/**
	 * Clones of the visible parameters taken by cloneParameters. restoreParameters replays their
	 * current values, and restoreDefaultValuesParameters replays their reset values.
	 */
	private List<Parameter>				ipLastParametersValues;
	/**
	 * Parameter values keyed by parameter name, taken from the superclass after a restore and used
	 * to re-apply the common-group settings.
	 */
	private Map<String,String>			ipInitialParamValues;

	private RefParameter				lowThreashold;
	private RefParameter				higThreashold;

	public RCCService					rccService;

	/**
	 * Rank channel parameters collected by OrganizeParentAndSubParentParameter during each pass.
	 * updateWatchDogsParameters reads them, so it must run after that method.
	 */
	private 	List<Parameter>			regularChannel;
	/**
	 * Injected rank channel parameters, filled in the same pass and order as regularChannel. Only
	 * values accepted by the AnalogWDChannel reference parameter are kept.
	 */
	private 	List<Parameter>			injectedChannel;

	/**
	 * Version string captured once at construction. Several checks still call ip.getVersion()
	 * directly, and both give the same text for the same IP.
	 */
	private String 						ADCVersion;
	/**
	 * Clone of the watchdog channel parameter from the previous pass. Comparing against it decides
	 * whether the new parameter is flagged as changed.
	 */
	private Parameter					usedChannelParameterOld=null;

	/**
	 * Last visible edit, recorded by setParameterValue only while OPAMP sampling-time handling is
	 * on. Keys are OldValue, NeValue, ParamName and ModeID. Each such edit replaces the map, so
	 * updateIpParameters only ever sees the most recent change.
	 */
	private Map<String, String> previousParamValue = new HashMap<>();
	/**
	 * True only for the version tested in the constructor. It turns on the logic that moves
	 * sampling times between the plain and OPAMP variants when a rank's channel changes.
	 */
	private boolean manageSamplingTimeOPAMP = false;

	/*
	 * Constructor
	 */
	public ADCParamManager(IP ip) {

		super(ip);
		this.ip = ip;
		ipParameters		= super.getIpParameters();
		paramGroups			= new ArrayList<String>();
		ipLastModeSet 		= new ArrayList<Mode>();
		ipLastModeIDSet		= new ArrayList <String>();
		ipLastParametersValues = new ArrayList<Parameter>();

		newAddedParameter	= new ArrayList<Parameter>();

		// The RCC service is fetched once. When it is null, the clock checks return false without
		// changing any semaphore.
		rccService = MxSystem.getMxMcu().getRCCService();

		ADCVersion = ip.getVersion();
		// Only this version gets a preset subfamily parameter and OPAMP-aware sampling-time
		// handling.
		if(ADCVersion.equals("aditf5_v1_1_Cube")) {

			setSubFamilyParameter();
			manageSamplingTimeOPAMP = true;
		}
	}


	/*
	 *  get the subfamily parameter form the list of the parameters from the mcu layer
	 */
	private void setSubFamilyParameter() {

		Parameter subFamilyParam=null;

		// getParam here is the superclass lookup by name. When no SubFamily parameter is found,
		// nothing is written.
		subFamilyParam=getParam("SubFamily");

		if(subFamilyParam!=null)
		{
			String subFamily = MxSystem.getMxMcu().getName();

			// Keeps the first nine characters of the MCU name, puts "x" in place of the tenth and
			// keeps the eleventh. For example "ABCDEFGHIJKL" becomes "ABCDEFGHIxK". The name needs
			// at least eleven characters.
			subFamily=subFamily.substring(0,9)+"x"+subFamily.charAt(10);

			// The derived text is applied only when it is a listed possible value. Otherwise
			// setParameter writes back the value the parameter already had.
			if(subFamilyParam.getPossibleValues().contains(subFamily))
				subFamilyParam.setCurrentValue(subFamily);

			setParameter(subFamilyParam);
		}
	}

	@Override
	public List<Parameter> getIpParameters() {
		// Returns the list that each update pass rebuilds, not a copy.
		return ipParameters;
	}



	/***
	 *  this method will update all the parameters in an IP
	 */
	@Override
	public void updateIpParameters(){

		// The injected-channel summary is rebuilt from scratch by setInjectedChannelsSelection as
		// the loop below visits each parameter.
		SDADCInjChannelsSelection = "";

		ipParameters.clear(); // will clear all the parameter from the list
		paramGroups.clear();

		// Disabled conversion modes are removed before any parameter is built, so their ranks
		// produce no GUI entries.
		removeInjectedChannelConversionMode();

		// For these two versions a sequencer that is not fully configurable also drops every
		// regular rank mode.
		if(ip.getVersion().equals("aditf4_v3_0_Cube") || ip.getVersion().equals("aditf4_v3_0_WL_Cube"))
			removeRegularChannelConversionModeForG0();

		removeRegularChannelConversionMode();

		// The clock checks add or remove parser semaphores. They run before the reference
		// parameters are re-evaluated below, so that evaluation sees their current state.
		checkClockPrescalerCondition();

		if(ADCVersion.equals("aditf4_v2_0_Cube")) {
			checkLowFrequencyMode();
		}

		if(ip.getVersion().equals("aditf5_v1_1_Cube")||ip.getVersion().equals("aditf5_v2_0_Cube") ||ip.getVersion().equals("aditf5_v3_0_Cube") ||ip.getVersion().equals("STM32MP_aditf5_v3_2")||ip.getVersion().equals("G4_aditf5_90_v1_0_Cube"))
			checkClockConditionForInjectedConversion();
		if(ip.getVersion().equals("aditf5_v2_0_Cube"))
			fixQueueEnable();


		// Clearing the cache and then requesting every required reference parameter re-evaluates
		// the parameter conditions against the semaphores set above.
		ip.clearRefParameterCache();// in order to clear the list
		ip.getAllRequiredRefParameters();// in order to set a condition on the REF parameter 

		// Refilled each time a channel parameter is built, and used to hide SDADC injected
		// channels that another rank already uses.
		List<String> configuredInjectedChannels = new ArrayList<String>(); 
		// Lists of SDADC conversion configuration indexes (0 to 2), grouped by the input mode of
		// each configuration. The three lists fill while "Conversion Configuration" modes are
		// visited. ConfIndex parameters visited later in the pass read them, so only
		// configurations whose mode came earlier are offered.
		List<Integer> differentialConfigurations=new ArrayList<Integer>();
		List<Integer> SingleEndedConfigurations=new ArrayList<Integer>(); 
		List<Integer> ZeroReferenceConfigurations=new ArrayList<Integer>(); 

		Parameter 	paramTmp = null; // create a new parameter

		regularChannel = new ArrayList<Parameter>();
		injectedChannel = new ArrayList<Parameter>(); 

		// A mode id ending with one of these suffixes means at least one regular or injected rank
		// already exists.
		boolean addRankMode = false;
		boolean addInjectedRankMode = false;		
		for(Mode m : ip.getListOfNonPinoutModes() ) {
			if(m.getId().endsWith("ChannelRegularConversion")) {
				addRankMode = true;
			}
			else if(m.getId().endsWith("ChannelInjectedConversion")) {
				addInjectedRankMode = true;
			}
		}

		// With no regular rank yet, a flag of "0" and regular conversion enabled (or no enable
		// parameter), one rank mode is created with rank 1 from the first in-use sub-mode. The
		// flag is then set to "1" so the rank is not seeded twice. Clearing newAddedParameter
		// keeps this automatic rank from being treated as user-added.
		if(!addRankMode && ip.getName().equals("ADC") && ((!ip.getVersion().equals("aditf4_v3_0_Cube")) && (!ip.getVersion().equals("aditf4_v3_0_WL_Cube")))) {
			RefParameter nbrConversionRefParam = ip.getParameter("NbrOfConversionFlag");
			RefParameter EnableRegularConversionRefParameter = ip.getParameter("EnableRegularConversion");
			String regularModeEnable = ip.getParameterValue(EnableRegularConversionRefParameter);
			if((nbrConversionRefParam != null) && ip.getParameterDisplayValue(nbrConversionRefParam,null).equals("0") && ((EnableRegularConversionRefParameter==null)|((EnableRegularConversionRefParameter!=null)&&regularModeEnable.equalsIgnoreCase("ENABLE")))) {
				List<String> subModes = getRefModeOfBaseMode("ADC_Regular_ConversionMode");
				addIPMode(subModes.get(0), "ADC_Regular_ConversionMode" , 1);
				setParameterValue("NbrOfConversionFlag", "1", null);
				newAddedParameter.clear();
			}
		}
		else if(!addRankMode && ip.getName().equals("ADC") && ((ip.getVersion().equals("aditf4_v3_0_Cube")) || (ip.getVersion().equals("aditf4_v3_0_WL_Cube")))
				&& (ip.getParameterValue(ip.getParameter("Sequencer") ).equals("FULLY_CONFIGURABLE" ) ))
		{
			// For these two versions a first rank is seeded only when the sequencer is
			// FULLY_CONFIGURABLE. Otherwise the test is the same as the branch above.
			RefParameter nbrConversionRefParam = ip.getParameter("NbrOfConversionFlag");
			RefParameter EnableRegularConversionRefParameter = ip.getParameter("EnableRegularConversion");
			String regularModeEnable = ip.getParameterValue(EnableRegularConversionRefParameter);
			if((nbrConversionRefParam != null) && ip.getParameterDisplayValue(nbrConversionRefParam,null).equals("0") && ((EnableRegularConversionRefParameter==null)|((EnableRegularConversionRefParameter!=null)&&regularModeEnable.equalsIgnoreCase("ENABLE")))) {
				List<String> subModes = getRefModeOfBaseMode("ADC_Regular_ConversionMode");
				addIPMode(subModes.get(0), "ADC_Regular_ConversionMode" , 1);
				setParameterValue("NbrOfConversionFlag", "1", null);
				newAddedParameter.clear();
			}
		}
		if(!addRankMode && ip.getName().equals("SDADC"))
		{
			// An SDADC seeds its first regular rank from the flag alone, with no enable parameter
			// involved.
			RefParameter nbrConversionRefParam = ip.getParameter("NbrOfConversionFlag");
			if((nbrConversionRefParam != null) && ip.getParameterDisplayValue(nbrConversionRefParam,null).equals("0")) {
				List<String> subModes = getRefModeOfBaseMode("SDADC Regular Conversions Settings");
				addIPMode(subModes.get(0), "SDADC Regular Conversions Settings" , 1);
				setParameterValue("NbrOfConversionFlag", "1", null);
				newAddedParameter.clear();
			}
		}
		if(!addInjectedRankMode && ip.getName().equals("SDADC")) {
			// The injected rank count plays the role of the flag here. The display value must be
			// non-null and "0" before a first injected rank is created.
			RefParameter nbrConversionRefParam = ip.getParameter("InjNumberOfConversion");
			String nbrConversionRefParamValue = ip.getParameterDisplayValue(nbrConversionRefParam,null);
			if((nbrConversionRefParam != null) && ((nbrConversionRefParamValue != null)&&nbrConversionRefParamValue.equals("0"))) {
				List<String> subModes = getRefModeOfBaseMode("SDADC Injected Conversions Settings");
				addIPMode(subModes.get(0),"SDADC Injected Conversions Settings",1);
				setParameterValue("InjNumberOfConversion","1",null);
				newAddedParameter.clear();
			}
		}

		//master ADC 
		if (ip.getInstanceName().equals("ADC1"))	{
			// ADC1 is always marked master. ADC3 is also marked for the two versions tested next.
			setParameterValue("master", "1" , null);
		}
		else if(ip.getInstanceName().equals("ADC3")&(ADCVersion.equals("aditf5_v1_1_Cube")||ADCVersion.equals("G4_aditf5_90_v1_0_Cube"))){
			setParameterValue("master", "1" , null);
		}
		///////org the modes used according to the id ADC mode 
		List<Mode>modesUsed=ip.getListOfNonPinoutModes();
		ArrayList<String> modesId=new ArrayList<String>();

		// Modes without an exact id are kept apart and placed first below.
		for (Mode mode : modesUsed) {
			if(mode.getExactId()!=null){
				modesId.add(mode.getExactId());
			}
		}


		String[] SortedListOfModesId = new String[modesId.size()];
		modesId.toArray(SortedListOfModesId);

		// Sorts by the integer before the first '#'. For example "3#ChannelRegularConversion"
		// comes before "12#ChannelRegularConversion", which a plain string sort would reverse. A
		// prefix that is not an integer makes Integer.valueOf throw.
		Arrays.sort(SortedListOfModesId, new Comparator<String>() {

			@Override
			public int compare(String idMode1, String idMode2) {

				String id1[] = idMode1.split("#");
				String id2[] = idMode2.split("#");
				return Integer.valueOf(id1[0]).compareTo(Integer.valueOf(id2[0]));
			}
		});
		// we need to start by the base mode

		List<Mode> sortedListofUsedModes= new ArrayList<Mode>();
		// Modes with no exact id go first, then id-bearing modes in numeric id order. As a result
		// a rank's parameters are built in creation order.
		for (Mode mode : modesUsed) {
			if(mode.getExactId()==null){
				sortedListofUsedModes.add(mode);
			}
		}
		for (String modeId : SortedListOfModesId) {
			for (Mode mode : modesUsed) {
				if(mode.getExactId()!=null && mode.getExactId().equals(modeId)) {
					sortedListofUsedModes.add(mode);
				}
			}
		}

		// Pinout modes are skipped in the loop. They are still used to look up single-ended or
		// differential settings and the available channels.
		List<Mode>pinoutMode=ip.getModesSet();
		String usedAWDinstance="";

		Parameter usedChannelParameter=null;
		RefParameter usedChannelRefParameter=null;

		for (Mode mode : sortedListofUsedModes) {

			if(pinoutMode.contains(mode))
				continue;
			// Modes that derive from a base mode are grouped under the base mode's name, so all
			// ranks share one group.
			String sheetGroup=mode.getInternalName();

			if(! modeHasBaseMode(mode))
				sheetGroup=mode.getInternalName();
			else
				sheetGroup=getBaseModeOfMode(mode);



			// Holds the last channel parameter built in this mode. SingleDiff, AWDChannel and
			// ConfIndex read it, so they depend on the channel reference parameter being listed
			// before them in the mode.
			Parameter PreviousParamTmp=null;


			List<RefParameter> params = ip.getOnlyRefParameters(mode); // to get the visible and invidible parameters

			// Set once a value containing "_CHANNEL_" is seen in this mode. It decides which
			// sampling-time variant applies to the parameters that follow the channel.
			boolean rankWithOPAMPChannel = false;

			boolean channelSwapFromOPAMPOrToOPAMP = false;
			boolean samplingTimeOPAMPModified = false;

			RefParameter refParamWithValueToReport = null;

			// When the last edit changed a channel of this same mode, the sampling time shown
			// before the change is carried over. A swap between OPAMP and non-OPAMP channels picks
			// the source variant. For example, a regular channel going from OPAMP to non-OPAMP
			// reports SamplingTimeOPAMP's value onto the SamplingTime parameters of the mode.
			if ((manageSamplingTimeOPAMP == true) 
					&& (previousParamValue.containsKey("ModeID")) 
					&& (mode.getId().equals(previousParamValue.get("ModeID"))) 
					&& (previousParamValue.get("ParamName").contains("Channel"))) {
				boolean injectedChannel = previousParamValue.get("ParamName").equals("InjectedChannel");

				boolean previousChannelisOPAMP = this.isOPAMPChannel(previousParamValue.get("OldValue"));
				boolean currentChannelisOPAMP = this.isOPAMPChannel(previousParamValue.get("NeValue"));

				if ((previousChannelisOPAMP && !currentChannelisOPAMP) || (!previousChannelisOPAMP && currentChannelisOPAMP)) {
					channelSwapFromOPAMPOrToOPAMP = true;
					if ((previousChannelisOPAMP) && !injectedChannel) {
						refParamWithValueToReport = ip.getRefParameter("SamplingTimeOPAMP");
					}
					else if((currentChannelisOPAMP) && !injectedChannel) {
						refParamWithValueToReport = ip.getRefParameter("SamplingTime");
					}
					else if((previousChannelisOPAMP) && injectedChannel) {
						refParamWithValueToReport = ip.getRefParameter("InjectedSamplingTimeOPAMP");
					}
					else {
						refParamWithValueToReport = ip.getRefParameter("InjectedSamplingTime");
					}
				}
				else if ((previousChannelisOPAMP) && (currentChannelisOPAMP)) {
					samplingTimeOPAMPModified = true;
				}
			}
			for (RefParameter refParam : params) {

				if(refParam!=null && !refParam.isVisible()){
					// hidden parameter: only its value is maintained, it is not added to the gui
					if(!refParam.getName().equals("NbrOfConversionFlag") && !refParam.getName().equals("master"))
					{
						if(refParam.getName().equals("Instance"))
						{
							// The hidden Instance parameter always takes the IP's instance name.
							paramTmp= new Parameter(refParam);
							if(mode.getExactId()!=null)
								paramTmp.setId(mode.getExactId());
							paramTmp.setCurrentValue(ip.getInstanceName());
							setParameter(paramTmp);
						}
						else if (refParam.getPossibleValues().size() == 1){

							// A hidden parameter with a single possible value is forced to its
							// default value.
							paramTmp = new Parameter(refParam);
							if(mode.getExactId()!=null)
								paramTmp.setId(mode.getExactId());
							paramTmp.setCurrentValue(refParam.getDefaultValue());
							setParameter(paramTmp);

						}
						else if(((refParam.getName().equals("SingleDiff")) || refParam.getName().equals("InjectedSingleDiff")) && PreviousParamTmp!=null)
						{//get the choosed channel mode
							// Single-ended or differential is derived from the channel chosen just
							// before. For example "ADC_CHANNEL_5" becomes "IN5" after the first
							// twelve characters are dropped. That text is compared with the part
							// before the first '-' of each pinout mode name. When no pinout mode
							// matches, the value copied from the reference parameter stays.
							paramTmp = new Parameter(refParam);

							String channel=PreviousParamTmp.getCurrentValue();
							String channelNumber;

							if(channel.contains("VOPAMP"))
								channelNumber="IN-"+channel.substring(12);
							else
								channelNumber="IN"+channel.substring(12);

							for (Mode channelmode : pinoutMode) {
								int index = channelmode.getInternalName().indexOf('-');
								String channelNumberOfModeName = channelmode.getInternalName().substring(0, index);

								if (channelNumberOfModeName.equals(channelNumber)&& channelmode.getInternalName().contains("Differential"))//set the Differential
								{

									paramTmp.setCurrentValue("ADC_DIFFERENTIAL_ENDED");

								}
								else if(channelNumberOfModeName.equals(channelNumber)&& channelmode.getInternalName().contains("Single-Ended")){

									paramTmp.setCurrentValue("ADC_SINGLE_ENDED");

								}
							}
							paramTmp.setId(mode.getExactId());
							setParameter(paramTmp);

						}
						else if(refParam.getName().equals("AWDChannel")||refParam.getName().equals("InjAWDChannel"))
						{
							// usedAWDinstance holds the last MonitoredBy or InjMonitoredBy value
							// seen in this pass, which may come from an earlier mode. The watchdog
							// channel copies the preceding channel only when that value is neither
							// empty nor "__NULL".
							paramTmp = new Parameter(refParam);

							if(!usedAWDinstance.equals("__NULL") && !usedAWDinstance.isEmpty())
								paramTmp.setCurrentValue(PreviousParamTmp.getCurrentValue());
							else
								paramTmp.setCurrentValue(null);

							paramTmp.setId(mode.getExactId());
							setParameter(paramTmp);
						}
						else
						{
							// Other hidden parameters get their default value when they are not
							// configured yet. A configured one whose default value is null has its
							// stored value removed.
							paramTmp= new Parameter(refParam);
							if(mode.getExactId()!=null)
								paramTmp.setId(mode.getExactId());

							if(!ip.isParameterConfigured(refParam.getName()))
								ip.setParameterDisplayValue(refParam.getName(),refParam.getId(),refParam.getDefaultValue());
							else
								if(refParam.getDefaultValue()==null) 
									ip.removeParameterValue(refParam);
						}
					}
				}
				else if(refParam!=null)
				{
					// the sampling time of an OPAMP channel is reported on the rank sampling time
					if (manageSamplingTimeOPAMP && rankWithOPAMPChannel
							&& (refParam.getName().equals("SamplingTime") || refParam.getName().equals("InjectedSamplingTime"))) {
						// On a rank whose channel is an OPAMP channel, the plain sampling time
						// takes the OPAMP variant's value for the same mode. It is then skipped,
						// so only the OPAMP variant is displayed.
						if (refParam.getName().equals("SamplingTime")) {
							ip.setParameterValueNoCheckOnDefault(refParam, ip.getParameterDisplayValue(ip.getRefParameter("SamplingTimeOPAMP"), mode.getExactId()), mode.getExactId());
						}
						else {
							ip.setParameterValueNoCheckOnDefault(refParam, ip.getParameterDisplayValue(ip.getRefParameter("InjectedSamplingTimeOPAMP"), mode.getExactId()), mode.getExactId());
						}
						continue;
					}
					// On a rank without an OPAMP channel, the OPAMP sampling-time variants are not
					// displayed.
					if (manageSamplingTimeOPAMP && !rankWithOPAMPChannel
							&& (refParam.getName().equals("SamplingTimeOPAMP") || refParam.getName().equals("InjectedSamplingTimeOPAMP"))) {
						continue;
					}

					paramTmp= new Parameter(refParam); // if the parameter is visible

					if(mode.getExactId()!=null)
						paramTmp.setId(mode.getExactId());
					else
						paramTmp.setId(null);

					// Kept for the watchdog-channel update and the change detection that run after
					// the loop.
					if(paramTmp.getName().equals("WatchdogChannel"))
					{
						usedChannelParameter=paramTmp;
						usedChannelRefParameter=refParam;
					}
					// set the parameter
					refParam.setId(mode.getExactId()); // set the ref parameter Id with this id

					// paramTmp is a clone of refParam therefore it is important to update the refParam before this part

					if (ip.isAParameterWithoutCheck(paramTmp.getName(),paramTmp.getId()) ){
						// A parameter already registered as unchecked keeps that state. Later
						// setParameter calls therefore do not remove the registration for integer,
						// hex and list types.
						if(paramTmp.getType().equalsIgnoreCase("integer") || paramTmp.getType().equalsIgnoreCase("hex") ||paramTmp.getType().equalsIgnoreCase("list"))
						{
							paramTmp.setHasCheck(false);
						}

					}

					String paramFormMcuLayer;

					// After a channel swap, every sampling-time parameter of this mode takes the
					// value carried over from before the swap. The value is written to the IP
					// before being shown.
					if ((manageSamplingTimeOPAMP)
							&& (channelSwapFromOPAMPOrToOPAMP)
							&& (refParam.getName().contains("SamplingTime"))) {
						paramFormMcuLayer = ip.getParameterDisplayValue(refParamWithValueToReport, mode.getExactId());
						ip.setParameterValueNoCheckOnDefault(refParam, paramFormMcuLayer, mode.getExactId());
					} else {
						paramFormMcuLayer = ip.getParameterDisplayValue(refParam, mode.getExactId());
					}

					// Both the old and new channels are OPAMP channels, so the plain SamplingTime
					// is kept equal to the OPAMP one.
					if ((samplingTimeOPAMPModified) && refParam.getName().equals("SamplingTimeOPAMP")) {
						ip.setParameterValueNoCheckOnDefault(ip.getRefParameter("SamplingTime"), paramFormMcuLayer, mode.getExactId());
					}

					if(refParam!=null && (refParam.getName().equals("MonitoredBy")||refParam.getName().equals("InjMonitoredBy")))
						usedAWDinstance=paramFormMcuLayer;


					// Only values that contain "_CHANNEL_" update this flag, so parameters before
					// the channel in the mode still see the previous rank's state.
					if (manageSamplingTimeOPAMP && paramFormMcuLayer.contains("_CHANNEL_")) {
						rankWithOPAMPChannel =  this.isOPAMPChannel(paramFormMcuLayer);
					}

					// Mode-scoped list values get their label from getComment, which matches name
					// and id among the variable reference parameters. Mode-less ones ask the IP
					// directly. Anything else shows the raw value.
					if (paramTmp.hasValidValue() &&  paramTmp.getType().equals("list") && paramTmp.getId()!=null){
						paramTmp.setCurrentNonValidValueComment (getComment(refParam, paramFormMcuLayer ) );
					}
					else if (paramTmp.hasValidValue() &&  paramTmp.getType().equals("list") && paramTmp.getId()==null){
						paramTmp.setCurrentNonValidValueComment(ip.getComment(refParam.getName(),paramFormMcuLayer));
					}
					else
						paramTmp.setCurrentNonValidValueComment(paramFormMcuLayer);

					paramTmp.setCurrentValue(paramFormMcuLayer);
					paramTmp.setGroup(sheetGroup);

					String paramType = refParam.getType();

					paramTmp.setType(paramType);
					// Integer and double parameters copy their display range. Array parameters
					// copy their layout.
					if((paramType.equalsIgnoreCase("integer"))||paramType.equalsIgnoreCase("double"))
					{
						paramTmp.setMin(refParam.getDisplayMin());
						paramTmp.setMax(refParam.getDisplayMax());
					}
					else if(paramType.equalsIgnoreCase("array"))
					{
						paramTmp.setSeparator(refParam.getSeparator());
						paramTmp.setArraySize(refParam.getArraySize());
						paramTmp.setArrayTypeElement(refParam.getArrayTypeElement());
					}


					// For an SDADC, the injected rank count and rank number are capped at the
					// number of channels offered by the pinout.
					if(((paramTmp.getName().equals("InjNumberOfConversion"))||(paramTmp.getName().equals("InjectedRank")))&&ip.getName().equals("SDADC")) {
						paramTmp.setMax(getAvailableChannel().size());
					}	



					//low threashold and high thrshold must aways have the same validity State 
					String tmp = null;
					// A low threshold takes the validity of its matching high threshold. For
					// example, an invalid AWD2HighThreshold also marks AWD2LowThreshold invalid.
					switch(paramTmp.getName()) { 
					case "AWD1LowThreshold":
						tmp = "AWD1HighThreshold";
						break;
					case "AWD2LowThreshold":
						tmp = "AWD2HighThreshold";
						break;
					case "AWD3LowThreshold":
						tmp = "AWD3HighThreshold";
						break;
					case "LowThreshold":
						tmp = "HighThreshold";
						break;
					}
					if(tmp != null) {
						Parameter highThresholdParam = getParam(ip.getParameter(tmp));
						if (!highThresholdParam.hasValidValue()) {
							paramTmp.setValid(false);
						} else if(highThresholdParam.hasValidValue()) {
							paramTmp.setValid(true);
						}
					}


					// For non-channel settings in a common group, a different non-empty value
					// already held by another instance is adopted when it is allowed here, then
					// written back. ADCs_Common_Settings asks the paired instances with a null id.
					// ADCsgroup asks every same-name instance with this parameter's id.
					if(!refParam.getName().equalsIgnoreCase("Channel") && !refParam.getName().equalsIgnoreCase("InjectedChannel") &&!refParam.getName().equalsIgnoreCase("WatchdogChannel"))
					{

						if(refParam.getGroup().equals("ADCs_Common_Settings"))
						{
							//set the current value to the other ADCs
							String currentValue = getcommonParamCurrentValueMasterSlave(refParam.getName(),null);
							if( ! currentValue.equals("") && ! currentValue.equals(paramFormMcuLayer)){
								if(paramTmp.getPossibleValues().contains(currentValue)) {
									paramTmp.setCurrentValue(currentValue);
									setParameter(paramTmp);
								}
							}
						}
						else if(refParam.getGroup().equals("ADCsgroup"))
						{
							//set the current value to the other ADCs
							String currentValue = getcommonParamCurrentValueAllInstances(refParam.getName(),refParam.getId());
							if( ! currentValue.equals("") && ! currentValue.equals(paramFormMcuLayer)){
								if(paramTmp.getPossibleValues().contains(currentValue)) {
									paramTmp.setCurrentValue(currentValue);
									setParameter(paramTmp);
								}
							}

						}

					}
					else if(refParam.getName().equalsIgnoreCase("Channel") ||refParam.getName().equalsIgnoreCase("InjectedChannel")||refParam.getName().equalsIgnoreCase("WatchdogChannel"))
					{

						// Channel parameters drop their reference list. They offer only the
						// channels of the pinout modes in use, which keeps them in step with the
						// pin assignment.
						List<RefParameter.ParamValue>channelValues = getAvailableChannel();


						// for injected mode i need to take into consideration that there is a list visible 
						configuredInjectedChannels = getConfiguredInjectedChannels();

						String currentValue = ip.getParameterDisplayValue(refParam, mode.getExactId());

						// An SDADC injected rank is not offered channels that other injected ranks
						// already use, but it keeps its own current one. For example, with ranks 1
						// and 2 on channels A and B, rank 1 offers A plus every unconfigured
						// channel, but not B.
						if( ip.getName().equals("SDADC") && refParam.getName().equalsIgnoreCase("InjectedChannel"))
						{
							List<RefParameter.ParamValue>PossiblechannelValues = new ArrayList<>();
							for(RefParameter.ParamValue channelParameterValue : channelValues) 
							{
								if (!configuredInjectedChannels.contains(channelParameterValue.getValue()))
								{		
									PossiblechannelValues.add(channelParameterValue);

								}
								else if (currentValue.equals(channelParameterValue.getValue()))
								{		
									PossiblechannelValues.add(channelParameterValue);

								}
							}


							channelValues=PossiblechannelValues;

						}

						paramTmp.cleanPossibleValue();	
						for(RefParameter.ParamValue v : channelValues) 
						{
							paramTmp.addValue(v.getValue(), v.getComment());
						}

						List<Parameter.ParamValue> paramPossibleValues = paramTmp.getParamValues();
						if(!paramPossibleValues.isEmpty()) {
							// The first available channel becomes the default value.
							paramTmp.setDefaultValue(paramPossibleValues.get(0).getValue());
						}

						if(currentValue != null){
							boolean currentValueValid = false;
							// A stored channel that is no longer offered is marked invalid, except
							// for the placeholder "channel" or a watchdog channel. channelNumber
							// is the rank count read from NbrOfConversion or
							// InjNumberOfConversion, 1 for WatchDog and 2 otherwise. With fewer
							// than 2 ranks the first available channel replaces it. For example,
							// one rank holding ADC_CHANNEL_7 when only ADC_CHANNEL_1 is offered
							// switches to ADC_CHANNEL_1.
							for(Parameter.ParamValue valTmp : paramPossibleValues) {
								if(valTmp.getValue().equals(currentValue)) {
									currentValueValid = true;
								}
							}

							if(currentValueValid) {
								paramTmp.setCurrentValue(currentValue);
							}
							else {
								if(!paramTmp.hasValidValue() && !currentValue.equals("channel")&& !refParam.getName().equals("WatchdogChannel")) {
									paramTmp.setValid(false);
								}
								int channelNumber=2;
								switch(mode.getName()) {
								case "ChannelRegularConversion":
									channelNumber=Integer.parseInt(ip.getParameterDisplayValue(ip.getParameter("NbrOfConversion")));
									break;
								case "ChannelInjectedConversion":
									channelNumber=Integer.parseInt(ip.getParameterDisplayValue(ip.getParameter("InjNumberOfConversion")));
									break;
								case "WatchDog":
									channelNumber=1;
									break;
								}
								if(!paramPossibleValues.isEmpty()&& channelNumber<2) {
									paramTmp.setCurrentValue(paramPossibleValues.get(0).getValue());	
								}
								// The result is written back when the value is the placeholder, is
								// not ADC_CHANNEL_0, or the conversion has a single rank.
								if(currentValue.equals("channel")||(!currentValue.equals("ADC_CHANNEL_0"))||(channelNumber<2))
									setParameter(paramTmp);
							}
						}
						else{
							// No stored channel yet, so the first available one is shown.
							if(!paramPossibleValues.isEmpty()) {
								paramTmp.setCurrentValue(paramPossibleValues.get(0).getValue());
							}

						}


						PreviousParamTmp=paramTmp;

					}


					if(ip.getName().equals("SDADC")) {

						// Each of SDADC conversion configurations 0 to 2 is placed in the
						// differential, single-ended-offset or zero-volt-reference list according
						// to the label of its InputMode value.
						if( (mode.getInternalName().startsWith("Conversion Configuration"))&&(refParam.getName().equals("InputMode0")|| refParam.getName().equals("InputMode1")|| refParam.getName().equals("InputMode2") ))
						{
							if(mode.getInternalName().equals("Conversion Configuration 0"))
							{
								if (getParam("InputMode0").getCurrentValueComment().contains("Differential"))
									differentialConfigurations.add(0);
								else if(getParam("InputMode0").getCurrentValueComment().contains("Single-ended offset"))
									SingleEndedConfigurations.add(0);
								else if(getParam("InputMode0").getCurrentValueComment().contains("zero-volt reference"))
									ZeroReferenceConfigurations.add(0);

							}
							else if(mode.getInternalName().equals("Conversion Configuration 1"))
							{
								if (getParam("InputMode1").getCurrentValueComment().contains("Differential"))
									differentialConfigurations.add(1);
								else if(getParam("InputMode1").getCurrentValueComment().contains("Single-ended offset"))
									SingleEndedConfigurations.add(1);
								else if(getParam("InputMode1").getCurrentValueComment().contains("zero-volt reference"))
									ZeroReferenceConfigurations.add(1);

							}
							else if(mode.getInternalName().equals("Conversion Configuration 2"))
							{
								if (getParam("InputMode2").getCurrentValueComment().contains("Differential"))
									differentialConfigurations.add(2);
								else if(getParam("InputMode2").getCurrentValueComment().contains("Single-ended offset"))
									SingleEndedConfigurations.add(2);
								else if(getParam("InputMode2").getCurrentValueComment().contains("zero-volt reference"))
									ZeroReferenceConfigurations.add(2);	

							}
						}


						// Filling list of configurations according the type of mode {Singl ended or Differential} 
						if(ip.getName().equals("SDADC") && (mode.getInternalName().equals("ChannelRegularConversion")|| mode.getInternalName().equals("ChannelInjectedConversion")) && (refParam.getName().equalsIgnoreCase("ConfIndex") || refParam.getName().equalsIgnoreCase("InjectedConfIndex")))
						{
							// The channel value chosen just before, minus its first fourteen
							// characters, is searched for in the pinout mode names, excluding
							// conversion-trigger modes. The input type of the matching mode
							// decides which configuration indexes ConfIndex may take. Each is
							// offered as "SDADC_CONF_INDEX_" followed by its index.
							for( Mode ChannlePinoutMode : pinoutMode)
							{
								if(ChannlePinoutMode.getInternalName().contains(PreviousParamTmp.getCurrentValue().substring(14))& !ChannlePinoutMode.getInternalName().contains("Conversion-Trigger"))
								{		

									String currentValue=ip.getParameterDisplayValue(refParam, mode.getExactId());

									paramTmp.cleanPossibleValue();	
									if(ChannlePinoutMode.getName().contains("Differential"))
									{
										for (int i : differentialConfigurations) {
											paramTmp.addValue("SDADC_CONF_INDEX_"+i, "Configuration "+i);
										}
									}
									else if(ChannlePinoutMode.getName().contains("zero reference"))
									{
										for (int i : ZeroReferenceConfigurations) {
											paramTmp.addValue("SDADC_CONF_INDEX_"+i, "Configuration "+i);
										}
									}
									else if(ChannlePinoutMode.getName().contains("Single-Ended"))
									{
										for (int i : SingleEndedConfigurations) {
											paramTmp.addValue("SDADC_CONF_INDEX_"+i, "Configuration "+i);
										}

									}

									List<Parameter.ParamValue> paramPossibleValues = paramTmp.getParamValues();
									if(!paramPossibleValues.isEmpty()) {
										paramTmp.setDefaultValue(paramPossibleValues.get(0).getValue());
									}


									// The stored configuration index is kept when it is still
									// offered. Otherwise the first offered index replaces it.
									// Either way the result is written back.
									if(currentValue != null){
										boolean currentValueValid = false;
										for(Parameter.ParamValue valTmp : paramPossibleValues) {
											if(valTmp.getValue().equals(currentValue)) {
												currentValueValid = true;
											}
										}

										if(currentValueValid) {
											paramTmp.setCurrentValue(currentValue);
											setParameter(paramTmp);
										}
										else {
											if(!paramPossibleValues.isEmpty()) {
												paramTmp.setCurrentValue(paramPossibleValues.get(0).getValue());
												setParameter(paramTmp);
											}
										}
									}
									else{
										if(!paramPossibleValues.isEmpty()) {
											paramTmp.setCurrentValue(paramPossibleValues.get(0).getValue());
											setParameter(paramTmp);
										}

									}



								}
							}
						}
					}

					// The WatchDog mode's enabled state follows EnableAnalogWatchDog of the same
					// mode. That parameter must already be in ipParameters from earlier in the
					// pass. Any value other than "true" (in any letter case) disables the mode.
					if(mode.getInternalName().equals("WatchDog") )
					{
						Parameter enableModeParam = getADCParameter("EnableAnalogWatchDog", mode.getExactId());
						if( enableModeParam == null)
							mode.setEnable(false);
						else
						{

							mode.setEnable(Boolean.parseBoolean( enableModeParam.getCurrentValue()));
						}

					}

					// The value read from the MCU layer is displayed again when it is still a
					// possible value. ADCsgroup parameters are skipped, so a value adopted from
					// another instance stays displayed.
					if(paramFormMcuLayer != null && !refParam.getGroup().equals("ADCsgroup")){
						List<Parameter.ParamValue> paramPossibleValues = paramTmp.getParamValues();
						boolean currentValueValid = false;
						for(Parameter.ParamValue valTmp : paramPossibleValues) {
							if(valTmp.getValue().equals(paramFormMcuLayer)) {
								currentValueValid = true;
							}
						}

						if(currentValueValid) {
							paramTmp.setCurrentValue(paramFormMcuLayer);
						}
					}
					ipParameters.add(paramTmp);
				}
				// Runs for every reference parameter, hidden or visible, and passes whichever
				// Parameter was built most recently.
				setInjectedChannelsSelection(paramTmp);
			}
		}

		// The accumulated selection ends with '|', which is cut off. For example "A|B|" becomes
		// "A|B". With injected conversion not enabled, or nothing collected, the parameter is
		// cleared with null.
		if (!SDADCInjChannelsSelection.equals("") && ip.getParameterValue(ip.getParameter("EnableInjectedConversion")).equals("ENABLE")) {
			setParameterValue("InjectedChannelsSelection", SDADCInjChannelsSelection.substring(0, SDADCInjChannelsSelection.lastIndexOf("|")), null);
		}
		else
			setParameterValue("InjectedChannelsSelection", null, null);

		boolean isUsedChannelParameterChanged = true;


		// The watchdog channel starts with no choices before one of the branches below refills it.
		// Its change flag starts false here and stays true when no such parameter exists.
		if(usedChannelParameter!=null) {

			// check if the nedw possible values are identical to the older one values
			usedChannelParameter.cleanPossibleValue();
			isUsedChannelParameterChanged = false;
		}

		// This pass fills regularChannel and injectedChannel, so it has to come before
		// updateWatchDogsParameters.
		OrganizeParentAndSubParentParameter();

		RefParameter SequencerRefParameter = ip.getParameter("Sequencer");
		// update all ADC All watch dog parameters
		if(ADCVersion.equals("aditf5_v1_1_Cube") || ADCVersion.equals("aditf5_v2_0_Cube")||ADCVersion.equals("aditf5_v3_0_Cube")||ADCVersion.equals("STM32MP_aditf5_v3_2")||ADCVersion.equals("G4_aditf5_90_v1_0_Cube")  || (( (SequencerRefParameter != null) && (ip.getParameterDisplayValue(SequencerRefParameter).equals("FULLY_CONFIGURABLE") && ((ADCVersion.equals("aditf4_v3_0_Cube") || (ADCVersion.equals("aditf4_v3_0_WL_Cube"))))) )))
			updateWatchDogsParameters(usedChannelParameter,usedChannelRefParameter);
		else if((ADCVersion.equals("aditf4_v2_0_Cube")) ||(ADCVersion.equals("aditf4_v1_1_Cube")&& !CodeGenerator.isDBversionOlderThan("DB.4.0.70")) ||((SequencerRefParameter != null) && (ip.getParameterDisplayValue(SequencerRefParameter).equals("NOT_FULLY_CONFIGURABLE")) && ((ADCVersion.equals("aditf4_v3_0_Cube") || (ADCVersion.equals("aditf4_v3_0_WL_Cube")))) ))
		{
			// For these versions, and only when no regular rank mode existed at the start of the
			// pass, the watchdog channel offers every available pinout channel. An empty stored
			// value takes the first one.
			if(!addRankMode && usedChannelParameter!=null)
			{
				List<RefParameter.ParamValue>channelValues = getAvailableChannel();
				// update the possible value of the watchdog Channel 
				for(RefParameter.ParamValue v : channelValues)
				{
					usedChannelParameter.addValue(v.getValue(), v.getComment());
				}

				if(ip.getParameterDisplayValue(usedChannelRefParameter,usedChannelRefParameter.getId()).equals(""))
				{
					usedChannelParameter.setCurrentValue(channelValues.get(0).getValue());
					setParameter(usedChannelParameter);
				}
			}
		}
		else if(ADCVersion.equals("aditf2_v1_1_Cube")||(ADCVersion.equals("aditf4_v1_1_Cube") &&  CodeGenerator.isDBversionOlderThan("DB.4.0.70")) ||ADCVersion.equals("aditf_v2_5F1_Cube") || ADCVersion.equals("aditf_v2_5_Cube")||ADCVersion.equals("aditf3_v1_1_Cube"))
			updateWatchDogsParameters(usedChannelParameter,usedChannelRefParameter);




		// update the state change 
		//compare the last paameter with the new one 
		try {
			// The choices have changed when there was no previous clone, the counts differ, or an
			// old value is missing from the new list. For example, old [CH1, CH2] against new
			// [CH1, CH3] is a change because CH2 is not found. The test relies on
			// ParamValue.equals.
			if(usedChannelParameter!=null){


				boolean valFound=false;
				if(usedChannelParameterOld == null || (usedChannelParameterOld.getParamValues().size() != usedChannelParameter.getParamValues().size()))
					isUsedChannelParameterChanged = true;
				else 
				{
					for(Parameter.ParamValue val : usedChannelParameterOld.getParamValues())
					{
						valFound=false;
						for(Parameter.ParamValue val1 : usedChannelParameter.getParamValues())
						{
							if(val1.equals(val))
							{
								valFound=true;
								break;
							}
						}
						if(!valFound)
						{
							isUsedChannelParameterChanged = true;
							break;
						}
					}
				}



				if(isUsedChannelParameterChanged) {
					usedChannelParameter.setChanged(true);
				}
				else
					usedChannelParameter.setChanged(false);

				// The clone becomes the baseline for the next pass. Any exception in this block is
				// logged and the update goes on.
				usedChannelParameterOld= usedChannelParameter.clone();

			}
		}
		catch(Exception e) {
			log.error("Error in WatchDogChannel Change state");
		}



		// Refresh is suspended while the derived channel parameters are recomputed, and resumed
		// afterwards.
		MxSystem.getMxSystem().refreshing(true);
		setSelectedChannel();
		setWDG23SelectedChannel(sortedListofUsedModes);
		setInternalSelectedChannel(sortedListofUsedModes);
		MxSystem.getMxSystem().refreshing(false);

		// The group tree is rebuilt only after every parameter and derived value is in place.
		super.updateGroups();	//update the tree
		if (isRefParamUpdateControlled())
		{		
			setRefParamUptodate(true);
		}

	}

	/**
	 * '|'-terminated list of SDADC injected channels gathered during one update pass.
	 * updateIpParameters resets it at the start of each pass.
	 */
	private String SDADCInjChannelsSelection = "";
	/**
	 * Appends each SDADC InjectedChannel value followed by '|'. Duplicates are skipped by a
	 * substring test on the text gathered so far.
	 */
	private void setInjectedChannelsSelection(Parameter param){
		if (ip.getName().equals("SDADC") && param.getName().equals("InjectedChannel")) {
			if (!SDADCInjChannelsSelection.contains(param.getCurrentValue())) {
				SDADCInjChannelsSelection = (SDADCInjChannelsSelection+param.getCurrentValue()+"|");
			}
		}
	}

	/**
	 * Each ClockPrescaler option is tested against the FadcConstraint range. The option's clock is
	 * the synchronous or ASYNC source frequency divided by the option's trailing number. Options
	 * out of range get a semaphore named option plus "_" plus the instance, and options in range
	 * lose it. For example, a 64 MHz synchronous clock with an option ending in DIV4 gives 16 MHz.
	 */
	public Boolean checkClockPrescalerCondition() {

		//check clock prescaler condition
		double ADCClockSynch= 0; 
		double ADCClockAsynch= 0; 
		RefParameter MaxClockParam= ip.getParameter("FadcConstraint");
		RefParameter clockPrescalerParam= ip.getParameter("ClockPrescaler");
		if(rccService == null || MaxClockParam == null )
			return false;
		// Fires a GUI refresh of RCC before the frequencies are read.
		MxSystem.MxFirePropertyChange("EventGuiRefreshRCC", "RCC", "Never Mind");

		ADCClockSynch = rccService.getAdcFrequency("synch", ip.getInstanceName());
		ADCClockAsynch = rccService.getAdcFrequency("asynch", ip.getInstanceName());

		// When neither clock source has a positive frequency, the method returns false and leaves
		// every semaphore as it was.
		if(ADCClockSynch<=0 && ADCClockAsynch<=0)
			return false;

		double 	max= MaxClockParam.getMax();
		double  min= MaxClockParam.getMin();

		if(clockPrescalerParam!=null)
		{
			List<RefParameter.ParamValue>clockPrescalerPosssibleValues = clockPrescalerParam.getPossibleValues();
			for(RefParameter.ParamValue val : clockPrescalerPosssibleValues)
			{
				String value =val.getValue();
				int div=extractIntegerFromEndString(value);
				double ADCClockTmp=ADCClockSynch;
				if(value.contains("ASYNC"))
					ADCClockTmp=ADCClockAsynch;

				// Options with no trailing number return -1 and use the undivided clock.
				if(div>0)
					ADCClockTmp=ADCClockTmp/div;

				String sem=value+"_"+ip.getInstanceName();

				if(ADCClockTmp<min || ADCClockTmp >max )
				{
					if(!ip.parser.checkCondition(sem))
						ip.parser.addSemaphoreWithOwner(sem, new SemaphoreTrue(sem), ip);
				}
				else  
				{
					if(ip.parser.checkCondition(sem))
						ip.parser.removeSemaphore(sem);	
				}
			}
			return true;
		}
		return true;
	}

	/**
	 * Returns the digits that end the string, or -1. At least one non-digit must come before them.
	 * "X_DIV4" gives 4, while "12" or text with no trailing digits gives -1. Digits that do not
	 * fit an int make Integer.parseInt throw.
	 */
	private int extractIntegerFromEndString(String input) {
		// Pattern to match one or more digits at the end of the string
		Pattern lastIntPattern = Pattern.compile("[^0-9]+([0-9]+)$");
		Matcher matcher = lastIntPattern.matcher(input);   
		if (matcher.find()) {
			// Group 1 contains the captured digits
			String someNumberStr = matcher.group(1);
			if(someNumberStr == null || someNumberStr.equals(""))
				return -1;
			else 
				return Integer.parseInt(someNumberStr);
		} else {
			return -1;
		}
	}

	/**
	 * Applies only when the prescaler is asynchronous. It compares the ADC clock against the AHB
	 * clock (or, for two versions, the synchronous ADC clock) per resolution. The divisor is 4 for
	 * 10 to 16 bits, 3 for 8 bits and 2 for 6 bits. Any other prescaler removes all five
	 * semaphores. The result is false only when a 10/12-bit or 10/12/14/16-bit semaphore is newly
	 * added by this call.
	 */
	public Boolean checkClockConditionForInjectedConversion() {
		Boolean result=true;
		double ADCClock= 0.0; 
		double AHBClock= 0.0;
		RefParameter clockPrescalerParam=  ip.getParameter("ClockPrescaler");
		String clockPrescalerValue=ip.getParameterDisplayValue(clockPrescalerParam);
		if(clockPrescalerValue != null && (clockPrescalerValue.contains("ADC_CLOCK_ASYNC") || clockPrescalerValue.contains("ADC_CLOCK_ASYNC_DIV1")) ){
			if(rccService == null)
				return false;
			MxSystem.MxFirePropertyChange("EventGuiRefreshRCC", "RCC", "Never Mind");

			ADCClock = rccService.getAdcFrequency("asynch", ip.getInstanceName());
			if(ip.getVersion().equals("aditf5_v3_0_Cube")||ip.getVersion().equals("STM32MP_aditf5_v3_2"))
				AHBClock = rccService.getAdcFrequency("synch", ip.getInstanceName());
			else
				AHBClock = rccService.getBusFrequency("AHB");

			// A negative frequency stops the check with false. Zero frequencies are still
			// compared.
			if(ADCClock<0 || AHBClock <0)
				return false;	

			// Only these versions divide the asynchronous clock by the prescaler's trailing
			// number.
			if(ip.getVersion().equals("aditf5_v2_0_Cube")||ip.getVersion().equals("aditf5_v3_0_Cube")||ip.getVersion().equals("STM32MP_aditf5_v3_2")||ip.getVersion().equals("G4_aditf5_90_v1_0_Cube")) {
				int div = extractIntegerFromEndString(clockPrescalerValue);
				if(div>0) ADCClock = ADCClock/div;
			}

			RefParameter InjNumberOfConversionRefParameter=ip.getParameter("InjNumberOfConversion");
			String InjNumberOfConversion=ip.getParameterDisplayValue(InjNumberOfConversionRefParameter);
			// Runs when the injected count is null or zero. A non-numeric count makes
			// Integer.parseInt throw.
			if((InjNumberOfConversion != null)&&(Integer.parseInt(InjNumberOfConversion)==0)|| InjNumberOfConversion==null)
			{
				RefParameter resolutionRefParameter=ip.getParameter("Resolution");
				String resolution=ip.getParameterDisplayValue(resolutionRefParameter);

				// With no injected ranks, injected conversions are flagged as not allowed when the
				// clock ratio is exceeded for the resolution, or when no resolution is set. For
				// example, 80 MHz ADC against 16 MHz AHB at 12 bits gives 80/4 = 20 > 16. The
				// per-resolution semaphores are then cleared.
				if(resolution != null && (resolution.equals("ADC_RESOLUTION_16B")||resolution.equals("ADC_RESOLUTION_14B")||resolution.equals("ADC_RESOLUTION_12b") || resolution.equals("ADC_RESOLUTION_10b")||resolution.equals("ADC_RESOLUTION_12B") || resolution.equals("ADC_RESOLUTION_10B") )&& ADCClock/4>AHBClock) 
				{
					if(!ip.parser.checkCondition("InjConv_areNotAllowed")){
						ip.parser.addSemaphoreWithOwner("InjConv_areNotAllowed", new SemaphoreTrue("InjConv_areNotAllowed"), ip);
					}
				}
				else if(resolution != null && (resolution.equals("ADC_RESOLUTION_8b") || resolution.equals("ADC_RESOLUTION_8B"))&& ADCClock/3>AHBClock) 
				{
					if(!ip.parser.checkCondition("InjConv_areNotAllowed")){
						ip.parser.addSemaphoreWithOwner("InjConv_areNotAllowed", new SemaphoreTrue("InjConv_areNotAllowed"), ip);
					}
				}
				else if(resolution != null && (resolution.equals("ADC_RESOLUTION_6b") || resolution.equals("ADC_RESOLUTION_6B")) && ADCClock/2>AHBClock) 
				{
					if(!ip.parser.checkCondition("InjConv_areNotAllowed")){
						ip.parser.addSemaphoreWithOwner("InjConv_areNotAllowed", new SemaphoreTrue("InjConv_areNotAllowed"), ip);
					}
				}
				else if(resolution == null || resolution.equals(""))
				{
					if(!ip.parser.checkCondition("InjConv_areNotAllowed")){
						ip.parser.addSemaphoreWithOwner("InjConv_areNotAllowed", new SemaphoreTrue("InjConv_areNotAllowed"), ip);
					}
				}
				else 
				{
					if(ip.parser.checkCondition("InjConv_areNotAllowed"))
						ip.parser.removeSemaphore("InjConv_areNotAllowed");	
				}
				if(ip.parser.checkCondition("isNotAllowed_16b14b12b10b"))
					ip.parser.removeSemaphore("isNotAllowed_16b14b12b10b");
				if(ip.parser.checkCondition("isNotAllowed_12b10b"))
					ip.parser.removeSemaphore("isNotAllowed_12b10b");
				if(ip.parser.checkCondition("isNotAllowed_8b"))
					ip.parser.removeSemaphore("isNotAllowed_8b");
				if(ip.parser.checkCondition("isNotAllowed_6b"))
					ip.parser.removeSemaphore("isNotAllowed_6b");

			}
			else	if((InjNumberOfConversion != null)&&(Integer.parseInt(InjNumberOfConversion)>0))
			{
				// With injected ranks, the blanket flag is dropped and each resolution group gets
				// its own semaphore. Each one is added when its ratio is exceeded and removed
				// otherwise.
				if(ip.parser.checkCondition("InjConv_areNotAllowed"))
					ip.parser.removeSemaphore("InjConv_areNotAllowed");	

				//ADCClockFreq/4 <= AHB Clock
				//ADCClockFreq/3 <= AHB Clock
				//ADCClockFreq/2 <= AHB Clock
				if(!ip.getVersion().equals("aditf5_v3_0_Cube")&& !ip.getVersion().equals("STM32MP_aditf5_v3_2"))
				{
					if(ADCClock/4>AHBClock && !ip.parser.checkCondition("isNotAllowed_12b10b")){
						ip.parser.addSemaphoreWithOwner("isNotAllowed_12b10b", new SemaphoreTrue("isNotAllowed_12b10b"), ip);
						result = false;
					} else if(!(ADCClock/4>AHBClock) && ip.parser.checkCondition("isNotAllowed_12b10b")) {
						ip.parser.removeSemaphore("isNotAllowed_12b10b");	
					}
				}
				else
				{


					if(ADCClock/4>AHBClock && !ip.parser.checkCondition("isNotAllowed_16b14b12b10b")){
						ip.parser.addSemaphoreWithOwner("isNotAllowed_16b14b12b10b", new SemaphoreTrue("isNotAllowed_16b14b12b10b"), ip);
						result = false;
					} else if(!(ADCClock/4>AHBClock) && ip.parser.checkCondition("isNotAllowed_16b14b12b10b")) {
						ip.parser.removeSemaphore("isNotAllowed_16b14b12b10b");	
					}


				}
				if(ADCClock/3>AHBClock && !ip.parser.checkCondition("isNotAllowed_8b")){
					ip.parser.addSemaphoreWithOwner("isNotAllowed_8b", new SemaphoreTrue("isNotAllowed_8b"), ip);
				} else if(!( ADCClock/3>AHBClock) && ip.parser.checkCondition("isNotAllowed_8b")) {
					ip.parser.removeSemaphore("isNotAllowed_8b");	
				}
				if(ADCClock/2>AHBClock && !ip.parser.checkCondition("isNotAllowed_6b")){
					ip.parser.addSemaphoreWithOwner("isNotAllowed_6b", new SemaphoreTrue("isNotAllowed_6b"), ip);
				} else if (!(ADCClock/2>AHBClock)  && ip.parser.checkCondition("isNotAllowed_6b")) {
					ip.parser.removeSemaphore("isNotAllowed_6b");	
				}
			}
		}

		else {


			if(ip.parser.checkCondition("isNotAllowed_16b14b12b10b"))
				ip.parser.removeSemaphore("isNotAllowed_16b14b12b10b");
			if(ip.parser.checkCondition("isNotAllowed_12b10b"))
				ip.parser.removeSemaphore("isNotAllowed_12b10b");
			if(ip.parser.checkCondition("isNotAllowed_8b"))
				ip.parser.removeSemaphore("isNotAllowed_8b");
			if(ip.parser.checkCondition("isNotAllowed_6b"))
				ip.parser.removeSemaphore("isNotAllowed_6b");
			if(ip.parser.checkCondition("InjConv_areNotAllowed"))
				ip.parser.removeSemaphore("InjConv_areNotAllowed");
		}

		return result;
	}

	/**
	 * Change QueueInjectedContext parameter modifes InjectedQueueMode:
	 * if QueueInjectedContext is ENABLED -> then InjectedQueueMode param must be set to ENABLED
	 */
	public void fixQueueEnable() {
		// Only an explicit DISABLE value is switched to ENABLE. Any other or null value is left
		// alone. Going through setParameterValue also propagates the value when it belongs to a
		// common group.
		RefParameter injectedQueueMode = ip.getParameter("QueueInjectedContext");
		String injectedQueueModeValue=ip.getParameterDisplayValue(injectedQueueMode);
		if(injectedQueueModeValue != null && injectedQueueModeValue.equals("ENABLE"))
		{
			RefParameter injectedQueue = ip.getParameter("InjectedQueueMode");
			String injectedQueueValue=ip.getParameterDisplayValue(injectedQueue);
			if(injectedQueueValue != null && injectedQueueValue.equals("DISABLE")) {
				setParameterValue("InjectedQueueMode","ENABLE",null);
			}
		}	
	}

	/**
	 * Fills the watchdog channel with the channels used by the regular and/or injected conversions
	 */
	private void updateWatchDogsParameters(Parameter usedChannelParameter,RefParameter usedChannelRefParameter) {

		// Channels already offered are tracked by value, so each channel appears once.
		List<String>usedchannel=new ArrayList<String>();

		RefParameter channelForWatchDogRefParam=ip.getParameter("ChannelForWatchDog");


		String channelForWatchDog=ip.getParameterDisplayValue(channelForWatchDogRefParam);



		if(usedChannelParameter!=null)
		{
			usedChannelParameter.cleanPossibleValue();
			// Regular mode offers only valid rank channels. Injected mode offers every injected
			// rank channel whether valid or not. InjectedOrRegular offers valid regular channels
			// first, then valid injected ones.
			if(channelForWatchDog.equals("Regular") && !regularChannel.isEmpty())
			{
				for (Parameter p : regularChannel) {
					if (!usedchannel.contains(p.getCurrentValue()) && p.hasValidValue()) {
						usedChannelParameter.addValue(p.getCurrentValue(),p.getCurrentValueComment());
						usedchannel.add(p.getCurrentValue());
					}
				}		
			}
			else if(channelForWatchDog.equals("Injected") && !injectedChannel.isEmpty())
			{
				for (Parameter p : injectedChannel) {
					if (!usedchannel.contains(p.getCurrentValue())) {
						usedChannelParameter.addValue(p.getCurrentValue(),p.getCurrentValueComment());
						usedchannel.add(p.getCurrentValue());
					}
				}

			}
			else if(channelForWatchDog.equals("InjectedOrRegular"))
			{

				if (!regularChannel.isEmpty()) {
					for (Parameter p : regularChannel) {
						if (!usedchannel.contains(p.getCurrentValue()) && p.hasValidValue()) {
							usedChannelParameter.addValue(p.getCurrentValue(),p.getCurrentValueComment());
							usedchannel.add(p.getCurrentValue());
						}
					}
				}

				if (!injectedChannel.isEmpty()) 
				{
					for (Parameter p : injectedChannel) {
						if (!usedchannel.contains(p.getCurrentValue()) && p.hasValidValue()) {
							usedChannelParameter.addValue(p.getCurrentValue(),p.getCurrentValueComment());
							usedchannel.add(p.getCurrentValue());
						}
					}

				}
			}


		}



		// The first offered channel is chosen when the stored value is empty or the current value
		// is no longer offered. Nothing changes when no channel was collected.
		if(usedChannelParameter!=null && !usedchannel.isEmpty() &&
				(  ip.getParameterDisplayValue(usedChannelRefParameter,usedChannelRefParameter.getId()).equals("")|| 
						!(usedchannel.contains(usedChannelParameter.getCurrentValue())))

				)
		{
			usedChannelParameter.setCurrentValue(usedchannel.get(0));
			setParameter(usedChannelParameter);
		}

	}
	/**
	 * Walks ipParameters in build order and uses the "n#ModeName" part of each id. Regular-rank
	 * parameters other than Rank attach to the Rank with the same id. Injected-rank parameters
	 * attach to the last Rank or InjectedRank seen, so a rank must come before its sub-parameters.
	 * The contains test stops a parameter from being attached twice.
	 */
	private void OrganizeParentAndSubParentParameter() {
		Parameter 	parentParam = null; // create a new parameter
		RefParameter channelRefParameter = ip.getRefParameter("AnalogWDChannel");

		for(Parameter p : ipParameters) {

			if(p.getId() !=null) {
				String modeElem[] = p.getId().split("#");
				if(modeElem.length>1) {
					if(modeElem[1].equals("ChannelRegularConversion")&&(!p.getName().equals("Rank"))) {
						p.setParentParameter(true);
						parentParam = getADCParameter("Rank", p.getId());
						if(parentParam != null && ((parentParam.getSubParameters()==null)||(parentParam.getSubParameters() != null && (!parentParam.getSubParameters().contains(p))))) {
							parentParam.addSubParameter(p);
							// A regular parameter whose comment is "Channel" is recorded as a rank
							// channel only when it has just been attached to its rank.
							if((p.getComment().equals("Channel")) && modeElem[1].equals("ChannelRegularConversion")) {
								regularChannel.add(p);
							}
						}
					}
					if(modeElem[1].equals("ChannelInjectedConversion"))
					{
						if(p.getName().equals("InjectedRank")||(p.getName().equals("Rank"))){
							if(p.getName().equals("Rank")){
								parentParam = getADCParameter("Rank", p.getId());
							} else if(p.getName().equals("InjectedRank")) {
								parentParam = getADCParameter("InjectedRank", p.getId());
							}
						} else {	
							p.setParentParameter(true);
							if(parentParam != null && ((parentParam.getSubParameters()==null)||(parentParam.getSubParameters() != null && (!parentParam.getSubParameters().contains(p))))) {
								parentParam.addSubParameter(p);

								if((p.getComment().equals("InjectedChannel")||p.getComment().equals("Channel"))&&(modeElem[1].equals("ChannelInjectedConversion"))) {
									// Injected channels count for the watchdog only when
									// AnalogWDChannel accepts their value.
									if(channelRefParameter.isPossibleValue(p.getCurrentValue())) {
										injectedChannel.add(p);
									}
								}	
							}
						}
					}
				}	

			}
		}	
	}
	//restore the last values from the last clone to the gui correctly
	@Override
	public void restoreParameters() {

		// Snapshot values are written without the default-value check, so each value comes back
		// exactly as it was recorded.
		for(Parameter param : ipLastParametersValues)
		{
			ip.setParameterDisplayValueNoCheckOnDefault(param.getName(), param.getId(), param.getCurrentValue());
		}

		List<Mode>modeToDelete=new ArrayList<Mode>();
		List<Mode>modeToAdd=new ArrayList<Mode>();
		// Both mode lists are worked out before any change, so the IP's list is not modified while
		// it is being iterated.
		for (Mode mode : ip.listOfNonPinoutModes) {

			if(!ipLastModeIDSet.contains(mode.getExactId()))
				modeToDelete.add(mode);
		}
		for (Mode mode : ipLastModeSet) {

			if(!ip.listOfNonPinoutModes.contains(mode))
				modeToAdd.add(mode);
		}
		for (Mode mode : modeToDelete) {
			ip.listOfNonPinoutModes.remove(mode);
		}
		for (Mode mode : modeToAdd) {
			ip.listOfNonPinoutModes.add(mode);
		}

		// The superclass restores its own copy before the initial values it holds are read back.
		super.restoreParameters(); // restore the group from the copy of the management 

		ipInitialParamValues=super.getIpInitialParamValues();

		if(ipInitialParamValues!=null) {
			//set the common parameter with the values selected when doing the clone
			List<Parameter> commonParameters= getCommonParameters();
			// Common settings are set again through setParameterValue, which also pushes them to
			// the other instances. A name missing from the map passes null as the value.
			for (Parameter param : commonParameters)
			{
				String restoredValue = ipInitialParamValues.get(param.getName());
				setParameterValue(param.getName(),restoredValue,param.getId());
			}
		}
	}
	// create a clone for the param manager.
	@Override
	public void cloneParameters(){

		// Values are cloned before the superclass snapshot is taken. Modes are recorded by
		// reference, together with their exact ids.
		ipLastParametersValues.clear();
		for (Parameter param : ipParameters) {
			ipLastParametersValues.add(param.clone());
		}

		super.cloneParameters();	// call the parent clone method

		ipLastModeSet.clear();
		ipLastModeIDSet.clear();
		for (Mode mode : ip.listOfNonPinoutModes) {

			ipLastModeSet.add(mode);
			ipLastModeIDSet.add(mode.getExactId());
		}
	}

	/**
	 * Syncs the IP's no-check registration with the parameter's hasCheck flag before writing.
	 * Integer, hex and list parameters without a check are registered. Everything else is
	 * unregistered if it was registered. The order matters because the write that follows checks
	 * the value against that registration.
	 */
	public void setParameter(Parameter param) {
		//remove checks on the parameter before the check is done

		if(param.getType().equalsIgnoreCase("integer") || param.getType().equalsIgnoreCase("hex") ||param.getType().equalsIgnoreCase("list"))
		{
			if(!param.getHasCheck())
			{
				ip.setNoCheckForParameter(param.getName(), param.getId());
			}
			else if( ip.isAParameterWithoutCheck(param.getName(),param.getId()) )
				ip.removeNoCheckForParameter(param.getName(), param.getId());

		}
		else if( ip.isAParameterWithoutCheck(param.getName(),param.getId()) )
			ip.removeNoCheckForParameter(param.getName(), param.getId());

		// set the parameter
		setParameterValue(param.getName(), param.getCurrentValueString(), param.getId());
	}

	//this method is here to set the state of the mode menaging the Analog watch Dog
	// the state of this mode is managed by the following parameter / Enable Analog watch dog , enable watchdog1, enable watchdog2 
	public void setListOfNonPinoutModes() {

		// WatchDog uses EnableAnalogWatchDog. Other "Analog watchdog" modes pick their enable flag
		// by exact internal name, falling back to EnableAnalogWatchDog3. A mode is enabled only
		// when the value is exactly "true". Every other mode is enabled.
		for (Mode mode : ip.listOfNonPinoutModes) {


			if(mode.getInternalName().equals("WatchDog")||mode.getInternalName().startsWith("Analog watchdog")) {
				RefParameter param;

				if(mode.getInternalName().equals("WatchDog"))
					param = ip.getParameter("EnableAnalogWatchDog");
				else if(mode.getInternalName().equals("Analog Watchdog 1"))
					param = ip.getParameter("EnableAnalogWatchDog1");
				else if(mode.getInternalName().equals("Analog Watchdog 2"))
					param = ip.getParameter("EnableAnalogWatchDog2");
				else
					param = ip.getParameter("EnableAnalogWatchDog3");

				if(ip.getParameterDisplayValue(param,mode.getExactId())!=null)
					mode.setEnable(ip.getParameterDisplayValue(param,mode.getExactId()).equals("true"));
				else 
					mode.setEnable(false);

			}
			else mode.setEnable(true);
		}
	}


	///////////Mode Methods//////

	// return the list of basemode ADC
	private List<String> getAbstractMode() {
		// Collects the names of in-use abstract reference modes that have no base mode of their
		// own.
		List<String> result=new ArrayList<String>();
		List<RefMode> allRefModes=ip.getAllRefModes();
		for (RefMode mode : allRefModes) {
			if(mode.isAbstract()&&mode.isInUse()&&mode.getBaseMode().isEmpty())
				result.add(mode.getName());

		}
		return result;
	}


	/**
	 * Returns the names of in-use sub-modes of the given base mode, in reference order. Callers
	 * take get(0), so an empty result makes them throw.
	 */
	public List<String> getRefModeOfBaseMode(String baseMode) {
		List<String> result=new ArrayList<String>();
		List<RefMode> allRefModes=ip.getAllRefModes();
		for (RefMode mode : allRefModes) {
			if(mode.getBaseMode().equals(baseMode))
				if(mode.isInUse()) result.add(mode.getName());

		}
		return result;
	}

	/**
	 * Returns the base mode of the first in-use reference mode with the same internal name, even
	 * if that base is empty. Returns "" when none matches.
	 */
	public String getBaseModeOfMode(Mode mode) {
		String result="";
		List<RefMode> allRefModes=ip.getAllRefModes();
		for (RefMode refMode : allRefModes) {
			if(refMode.getName().equals(mode.getInternalName()))
				if(refMode.isInUse()) return refMode.getBaseMode();

		}
		return result;
	}

	/**
	 * Unlike getBaseModeOfMode, this keeps searching past a matching in-use mode that has an empty
	 * base, so any match with a non-empty base counts.
	 */
	public boolean modeHasBaseMode(Mode mode) {
		List<RefMode> allRefModes=ip.getAllRefModes();
		for (RefMode refMode : allRefModes) {
			if(refMode.getName().equals(mode.getInternalName()))
				if(refMode.isInUse() && !refMode.getBaseMode().isEmpty())
					return true;
		}
		return false;
	}

	/**
	 * Builds the channel choices from the pinout modes in use. Each qualifying mode's "Channel"
	 * values are mapped to AllChannels entries without duplicates, in pinout-mode order. Bank B
	 * keeps only names with an INnb pattern or starting with "IN-". Otherwise those bank-B names
	 * are excluded, and so are SDADC names starting with "Config".
	 */
	private List<RefParameter.ParamValue>getAvailableChannel() {
		// iterate over the used modes using the pin out
		List<RefParameter.ParamValue>result=new ArrayList<RefParameter.ParamValue>();

		List<Mode> usedPinoutMode=ip.getModesSet();
		String motif= "IN.*";

		boolean founded = false;

		Parameter channelsBankParam=getParam("ChannelsBank");

		if(channelsBankParam!=null)
		{
			String bank = channelsBankParam.getCurrentValue();

			// "IN(\d)*b" also matches "INb", since the digits are optional. The other pattern only
			// matters through the equality test below.
			if (bank.equals("ADC_CHANNELS_BANK_B"))
				motif ="IN(\\d)*b";
			else
				motif ="IN(\\d)*[^b].*";

		}

		boolean removeChannel15_18=false;

		// On this version with a FULLY_CONFIGURABLE sequencer, meeting ADC_CHANNEL_15 to 18 stops
		// reading the rest of that mode's channel values.
		if (( (ip.getParameter("Sequencer") != null) && (ip.getParameterDisplayValue(ip.getParameter("Sequencer")).equals("FULLY_CONFIGURABLE") && ((ADCVersion.equals("aditf4_v3_0_Cube"))) )))
			removeChannel15_18=true;

		for (Mode availablePinoutMode : usedPinoutMode) {
			founded=false;

			if(motif.equals("IN(\\d)*b"))
			{
				Pattern pattern = Pattern.compile(motif);

				Matcher matcher = pattern.matcher(availablePinoutMode.getInternalName());
				boolean bankBChannel = false;
				// The loop only sets a flag, so a single successful find gives the same result.
				while (matcher.find()) {
					bankBChannel=true;
				}

				if(bankBChannel || availablePinoutMode.getInternalName().startsWith("IN-"))
					founded = true;

			}
			else
			{
				Pattern pattern = Pattern.compile("IN(\\d)*b");

				Matcher matcher = pattern.matcher(availablePinoutMode.getInternalName());
				boolean bankBChannel = false;
				while (matcher.find()) {
					bankBChannel=true;
				}

				if(bankBChannel || (ip.getName().equals("SDADC") && availablePinoutMode.getInternalName().startsWith("Config")))//in case of sdadc exclude configuration mode 
					founded = false;
				else
					founded = true;
			}

			if(founded)
			{
				List<String> possibleChannel =  ip.getParameterPossibleValues(availablePinoutMode.getInternalName(),"Channel");
				RefParameter channelRefParam  = ip.getRefParameter("AllChannels");
				for (String v : possibleChannel) 
				{

					{
						if(removeChannel15_18 && (v.equals("ADC_CHANNEL_15")||v.equals("ADC_CHANNEL_16")||v.equals("ADC_CHANNEL_17")||v.equals("ADC_CHANNEL_18"))) break;

						for(RefParameter.ParamValue paramPossValue :  channelRefParam.getPossibleValues())
						{
							if(paramPossValue.getValue().equals(v))
							{	
								if(!result.contains(paramPossValue)) {
									result.add(paramPossValue);
								}
							}
						}
					}							

				}


			}
		}

		return result;
	}

	/**
	 * Lists every InjectedChannel value across all non-pinout modes, keeping duplicates and nulls.
	 */
	public List<String> getConfiguredInjectedChannels () {
		List<String> result=new ArrayList<String>();
		List<Mode>modesUsed=ip.getListOfNonPinoutModes();


		for (Mode mode : modesUsed) {

			List<RefParameter> params = ip.getOnlyRefParameters(mode); // to get the visible and invidible parameters
			for (RefParameter refParam : params) {

				if(refParam.getName().equalsIgnoreCase("InjectedChannel"))
				{
					result.add(ip.getParameterDisplayValue(refParam, mode.getExactId()));
				}
			}
		}

		return result;
	}

	/**
	 * Works on a copy because deleteMode removes entries from the IP's mode list. Returns true
	 * whenever injected conversion is DISABLE on an ADC or SDADC, even if no mode was removed.
	 */
	public boolean removeInjectedChannelConversionMode() {
		List<Mode> 		modesUsed	= new ArrayList<Mode>();

		modesUsed.addAll(ip.getListOfNonPinoutModes());

		RefParameter  EnableInjectedConversionRefParameter=ip.getParameter("EnableInjectedConversion");

		if((ip.getName().equals("ADC")&&(EnableInjectedConversionRefParameter!=null)&&ip.getParameterDisplayValue(EnableInjectedConversionRefParameter).equals("DISABLE"))|| (ip.getName().equals("SDADC")&&(EnableInjectedConversionRefParameter!=null)&&ip.getParameterDisplayValue(EnableInjectedConversionRefParameter).equals("DISABLE")) )

		{	
			for (Mode mode : modesUsed) {
				if(mode.getInternalName().equals("ChannelInjectedConversion"))
					deleteMode(mode);
			}	
			return true;
		}
		return false;
	}

	/**
	 * Besides removing regular rank modes, resets NbrOfConversionFlag to "0" and NbrOfConversion
	 * to "1" directly on the IP. Those writes are not propagated to other instances and are not
	 * recorded as the last edit.
	 */
	public boolean removeRegularChannelConversionMode() {
		List<Mode> 		modesUsed	= new ArrayList<Mode>();

		modesUsed.addAll(ip.getListOfNonPinoutModes());
		RefParameter  EnableRegularConversionRefParameter=ip.getParameter("EnableRegularConversion");

		if((ip.getName().equals("ADC")&&(EnableRegularConversionRefParameter!=null)&&ip.getParameterDisplayValue(EnableRegularConversionRefParameter).equals("DISABLE"))|| (ip.getName().equals("SDADC")&&(EnableRegularConversionRefParameter!=null)&&ip.getParameterDisplayValue(EnableRegularConversionRefParameter).equals("DISABLE")) )

		{	

			for (Mode mode : modesUsed) {
				if(mode.getInternalName().equals("ChannelRegularConversion"))
					deleteMode(mode);
			}	
			RefParameter refPFlag = ip.getParameter("NbrOfConversionFlag");
			ip.setParameterValue(refPFlag, "0", null);
			RefParameter refPNRC = ip.getParameter("NbrOfConversion");

			ip.setParameterValue(refPNRC, "1", null);

			return true;
		}
		return false;
	}

	/**
	 * Uses the raw Sequencer value. Unlike the method above, it resets the counts through
	 * setParameterValue, so common-group propagation applies.
	 */
	public boolean removeRegularChannelConversionModeForG0() {
		List<Mode> 		modesUsed	= new ArrayList<Mode>();

		modesUsed.addAll(ip.getListOfNonPinoutModes());
		RefParameter SequencerRefParameter=ip.getParameter("Sequencer");

		if((ip.getName().equals("ADC")&&(ip.getParameterValue(SequencerRefParameter).equals("NOT_FULLY_CONFIGURABLE"))))

		{	

			for (Mode mode : modesUsed) {
				if(mode.getInternalName().equals("ChannelRegularConversion"))
					deleteMode(mode);
			}	
			setParameterValue("NbrOfConversionFlag","0",null);

			setParameterValue("NbrOfConversion","1",null);

			return true;
		}
		return false;
	}

	public void deleteMode(Mode modeToDelete) {

		// Each reference parameter is given the mode's exact id first, so the removal clears that
		// mode's own values rather than another rank's.
		List<RefParameter> refParams =ip.getOnlyRefParameters(modeToDelete); 
		for (RefParameter refParam : refParams) {
			refParam.setId(modeToDelete.getExactId());
			ip.removeParameterValue(refParam);
		}


		ip.listOfNonPinoutModes.remove(modeToDelete);
	}   

	public void deleteMode(String id) {
		// Looks the mode up by getId rather than by exact id. No match gives a null mode.
		Mode modeToDelete = getIpMode(id);

		List<RefParameter> refParams =ip.getOnlyRefParameters(modeToDelete); 
		for (RefParameter refParam : refParams) {
			refParam.setId(modeToDelete.getExactId());
			ip.removeParameterValue(refParam);
		}
		ip.listOfNonPinoutModes.remove(modeToDelete);
	}  
	public Mode getIpMode(String modeId) {
		Mode result=null;
		// Returns the first mode whose id equals modeId, or null.
		for (Mode mode : ip.listOfNonPinoutModes) {
			if(mode.getId().equals(modeId))
				return mode;
		}
		return result;

	}


	
	////////// Common ADCs parameter (Write the new modification in all ADCs)//////////////////

	public String getcommonParamCurrentValueMasterSlave(String paramName,String id) {
		// Returns the first non-null value found on another paired ADC, in the order of the in-use
		// IP list, or "" when there is none.
		String result="";

		List<IP> usedip=getSlaveADCs(ip);

		for (IP ipTmp : usedip) {
			if(ipTmp.getName().equals("ADC")&& !ipTmp.getInstanceName().equals(ip.getInstanceName())) {

				String commonValue = ipTmp.getParameterDisplayValue(ipTmp.getParameter(paramName), id);
				if(commonValue!=null)
					return commonValue;
			}
		}
		return result;
	}

	
	public String getcommonParamCurrentValueAllInstances(String paramName,String id) {
		// Same lookup across every other instance whose IP name contains this one's, taken from
		// getAllADCs.
		String result="";

		List<IP> usedip=getAllADCs(ip);

		for (IP ipTmp : usedip) {
			if(ipTmp.getName().contains(ip.getName())&& !ipTmp.getInstanceName().equals(ip.getInstanceName())) {

				String commonValue = ipTmp.getParameterDisplayValue(ipTmp.getParameter(paramName), id);
				if(commonValue!=null)
					return commonValue;
			}
		}
		return result;
	}
	
	private List<Parameter> getCommonParameters(){
		List<Parameter> result= new ArrayList<Parameter>();
		// Covers both common groups: ADCs_Common_Settings (shared by paired instances) and
		// ADCsgroup (shared by all same-name instances).
		for (Parameter param : ipParameters) {
			if(param.getGroup().equals("ADCs_Common_Settings")|| param.getGroup().equals("ADCsgroup"))
			{
				result.add(param);
			}
		}
		return result;
	}

	// set the value and propagate common values to the other ADCs
	public void setParameterValue(String parameter, String value, String id){
		boolean  result= true;
		RefParameter refp = ip.getParameter(parameter, id);
		if(refp != null) {

			// no refresh mode 
			MxSystem.getMxSystem().refreshing(true);

			boolean status;

		
			if(refp.isVisible())
			{
				if (manageSamplingTimeOPAMP == true) {
					// A fresh map per edit means updateIpParameters only ever sees the latest
					// visible change.
					previousParamValue = new HashMap<>();
					previousParamValue.put("OldValue", ip.getParameterValue(parameter, id));
					previousParamValue.put("NeValue", value);
					previousParamValue.put("ParamName", parameter);
					previousParamValue.put("ModeID", id);
				}

				status = ip.setParameterDisplayValueNoCheckOnDefault(parameter, id, value);
			}
			else
				status = ip.setParameterDisplayValue(parameter, id, value);

			if(parameter.equalsIgnoreCase("InjectedChannel"))
			{
				// An injected channel is mirrored into "Rank<n>_Channel", where n is the
				// InjectedRank of the same mode. For example, rank 2 writes Rank2_Channel, when
				// such a parameter exists.
				String index= ip.getParameterValue("InjectedRank", id);
				String paramName="Rank"+index+"_Channel";
				RefParameter rankxChannel= ip.getParameter(paramName, null);
				if(rankxChannel!=null)
					ip.setParameterDisplayValueNoCheckOnDefault(paramName, null, value);
			}

			String paramGroup = refp.getGroup();
			if(status)
			{
				// ADCs_Common_Settings goes to the paired ADCs, and ADCsgroup to every same-name
				// instance. Each target uses its own checked setter.
				if(paramGroup.equals("ADCs_Common_Settings"))
				{
					List<IP> otherADC = getSlaveADCs(ip);
					for (IP adcx : otherADC) 
					{
						if(adcx.setParameterDisplayValue(parameter, id, value))
							result=true;
					}
				}
				else if(paramGroup.equals("ADCsgroup"))
				{
					List<IP> otherADC = getAllADCs(ip);
					for (IP adcx : otherADC) 
					{
						if(adcx.setParameterDisplayValue(parameter, id, value))
							result=true;
					}

				}
			}
			

			// get back to normal mode after setting hte value
			MxSystem.getMxSystem().refreshing(false);

		}
	}


	/**
	 * For these versions instances pair as ADC1 with ADC2, and as ADC3, ADC4 and ADC5 with each
	 * other. For example, ADC3 returns ADC4 and ADC5. Other versions return every other in-use
	 * ADC.
	 */
	private List<IP> getSlaveADCs(IP ip){
		List<IP> usedip=MxSystem.getMxMcu().getInUseIPs();
	
		List<IP> otherADC = new ArrayList<IP>();
		for (IP ipTmp : usedip)
		{
			if(ip.getVersion().equals("aditf5_v1_1_Cube")||ip.getVersion().equals("aditf5_v2_0_Cube")||ip.getVersion().equals("aditf5_v3_0_Cube")||ip.getVersion().equals("STM32MP_aditf5_v3_2")||ip.getVersion().equals("G4_aditf5_90_v1_0_Cube"))
			{
				if((ipTmp.getInstanceName().equals("ADC2") && ip.getInstanceName().equals("ADC1"))
						|| (ipTmp.getInstanceName().equals("ADC1") && ip.getInstanceName().equals("ADC2"))
						|| (ipTmp.getInstanceName().equals("ADC3") && ip.getInstanceName().equals("ADC4"))
						|| (ipTmp.getInstanceName().equals("ADC4") && ip.getInstanceName().equals("ADC3"))
						|| (ipTmp.getInstanceName().equals("ADC5") && ip.getInstanceName().equals("ADC3"))
						|| (ipTmp.getInstanceName().equals("ADC3") && ip.getInstanceName().equals("ADC5"))
						|| (ipTmp.getInstanceName().equals("ADC4") && ip.getInstanceName().equals("ADC5"))
						|| (ipTmp.getInstanceName().equals("ADC5") && ip.getInstanceName().equals("ADC4")))
					otherADC.add(ipTmp);
			}else {
				if(ipTmp.getName().equals("ADC") && !ipTmp.getInstanceName().equals(ip.getInstanceName())) {
					otherADC.add(ipTmp);
				}
			}
		}
		return otherADC;
	}
	
	private List<IP> getAllADCs(IP ip){
		
		// Every other in-use instance with exactly the same IP name.
		List<IP> usedip=MxSystem.getMxMcu().getInUseIPs();
		
		List<IP> otherADC = new ArrayList<IP>();
		for (IP ipTmp : usedip)
		{
			if(ipTmp.getName().equals(ip.getName()) && !ipTmp.getInstanceName().equals(ip.getInstanceName())) {
				otherADC.add(ipTmp);
			}
		}
		return otherADC;
	}

	// return true if the mode is used on the list of available ip modes
	public boolean isModeUsed(String modeId) {

		// Matches on the exact id.
		for (Mode m : ip.listOfNonPinoutModes) {
			if(m.getExactId().equals(modeId))
				return true;
		}
		return false;
	}

	/**
	 * With a null modeId, the first parameter with that name is returned whatever its mode.
	 * Returns null when nothing matches.
	 */
	private Parameter getADCParameter(String name, String modeId) {
		Parameter result = null;

		if(ipParameters != null) {
			for(Parameter p : ipParameters) {
				if(modeId!= null) 
				{
					if((p.getName().equals(name))&&(p.getId().equals(modeId))) {
						return p;
					}	
				}
				else
				{
					if(p.getName().equals(name))
						return p;
				}
			}

		}
		return result;
	}

	/**
	 * Builds a standalone Parameter from the reference parameter, with dependencies, visibility,
	 * range, array size, group, id and possible values. It is not added to ipParameters.
	 */
	public Parameter getParam(String paramName, String id, String group) {
		RefParameter refParam = ip.getParameter(paramName);

		Parameter param = new Parameter(refParam);
		String paramType = refParam.getType();

		param.setDependencies(refParam.getRefDependencies()); 

		param.setType(paramType);
		param.setVisible(refParam.isVisible());

		if((paramType.equalsIgnoreCase("integer"))||paramType.equalsIgnoreCase("double"))
		{
			param.setMin(refParam.getDisplayMin());
			param.setMax(refParam.getDisplayMax());
		}
		else if(paramType.equalsIgnoreCase("array"))
		{
			param.setArraySize(refParam.getArraySize());
			param.setArrayTypeElement(refParam.getArrayTypeElement());
		}
		param.setGroup(group);
		param.setId(id);

		for(RefParameter.ParamValue possibleValue :refParam.getPossibleValues())
		{
			param.addValue(possibleValue.getValue(), possibleValue.getComment());
		}

		return param;
	}

	public void addNewAddedParameter(Parameter param) {
		newAddedParameter.add(param);
	}

	public void clearNewAddedParameter() {
		newAddedParameter.clear();
	}

	public List<Parameter> getNewAddedParameter() {
		return newAddedParameter;
	}

	/**
	 * Matches by unique id, not by object identity.
	 */
	public boolean isNewParamAdded(Parameter param) {

		boolean result = false;
		for(Parameter p : newAddedParameter) {
			if(p.getUniqueId().equals(param.getUniqueId())) {
				return true;
			}
		}

		return result;
	}

	// add a new IP mode which is an instance mode of an abstract mode
	public void addIPMode(String refModeName,String mode, Integer rank) { 

		// The new id is a fresh number, then "#", then the reference mode name. That is the form
		// updateIpParameters sorts on.
		String newId=ip.generateNewModeId()+"#"+refModeName;
		Mode modeToAdd=new Mode(ip,refModeName, newId);
		ip.listOfNonPinoutModes.add(modeToAdd);

		List<RefParameter> params = ip.getOnlyRefParameters(modeToAdd); // to get the visible and invidible parameters
		for (RefParameter refParam : params) {

			Parameter paramTmp= null;
			
			// Only the first Rank or InjectedRank parameter is handled, and the loop then stops.
			// Its integer range is pinned to the rank, so rank 1 gives min = max = 1. Every other
			// visible parameter of the mode becomes its sub-parameter, with its value written.
			if((refParam.getName().equals("Rank")||(refParam.getName().equals("InjectedRank")))){

				paramTmp= new Parameter(refParam); // create a copy of a refParameter 
				paramTmp.setGroup(mode);
				paramTmp.setId(modeToAdd.getExactId());

				String paramType = refParam.getType();

				paramTmp.setType(paramType);

				paramTmp.setCurrentValue(rank.toString());
				if(paramType.equalsIgnoreCase("integer")){
					paramTmp.setMin(rank);
					paramTmp.setMax(rank);		

				}

				for(RefParameter.ParamValue possibleValue :refParam.getPossibleValues())
				{
					paramTmp.addValue(possibleValue.getValue(), possibleValue.getComment());
				}

				setParameterValue(paramTmp.getName(), paramTmp.getCurrentValue(), paramTmp.getId());

				this.addNewAddedParameter(paramTmp);
				for (RefParameter subRefParam : params) {

					if(subRefParam!=null && subRefParam.isVisible()) 
					{
						//get the subparam of the parent parameter(Rank / InjectedRank e.g)
						if(!(subRefParam.getName().equals("Rank")||(subRefParam.getName().equals("InjectedRank"))))
						{// if thi si not the rank parameter the process.

							Parameter subParamTmp= new Parameter(subRefParam); // if the parameter is visible
							subParamTmp.setGroup(mode);
							subParamTmp.setId(modeToAdd.getExactId());

							String subParamType = subRefParam.getType();

							subParamTmp.setType(subParamType);
							subParamTmp.setParentParameter(true);

							if(subParamType.equalsIgnoreCase("integer")){
								// Reference min and max are truncated to int.
								subParamTmp.setMin((int)subRefParam.getMin());
								subParamTmp.setMax((int)subRefParam.getMax());
							}
							if(subRefParam.getName().equalsIgnoreCase("Channel")||subRefParam.getName().equalsIgnoreCase("InjectedChannel"))
							{
								// Channel sub-parameters offer the available pinout channels and
								// start on the first one. SDADC injected ones exclude channels
								// already used by other ranks.
								List<RefParameter.ParamValue>channelValues = getAvailableChannel();


								// an SDADC injected channel already configured on another rank is not proposed
								
								if( ip.getName().equals("SDADC") && subRefParam.getName().equalsIgnoreCase("InjectedChannel"))
								{
									List<String>configuredInjectedChannels=getConfiguredInjectedChannels();
									List<RefParameter.ParamValue>PossiblechannelValues = new ArrayList<>();
									for(RefParameter.ParamValue channelParameterValue : channelValues) 
									{
										if (!configuredInjectedChannels.contains(channelParameterValue.getValue()))
										{		
											PossiblechannelValues.add(channelParameterValue);
										}

									}				
									channelValues=PossiblechannelValues;

								}

								if(!channelValues.isEmpty())
								{
									subParamTmp.cleanPossibleValue();
									
									subParamTmp.setId(modeToAdd.getExactId());
									for(RefParameter.ParamValue v : channelValues) 
									{
										subParamTmp.addValue(v.getValue(), v.getComment());
									}

									subParamTmp.setDefaultValue(subParamTmp.getParamValues().get(0).getValue());
									subParamTmp.setCurrentValue(subParamTmp.getParamValues().get(0).getValue());
								}
								else{
									subParamTmp.cleanPossibleValue();
									
		
									subParamTmp.setId(modeToAdd.getExactId());
									// With no channel available, the placeholder "channel" is
									// used. updateIpParameters does not mark that value invalid.
									subParamTmp.addValue("channel", "channel");
									subParamTmp.setDefaultValue("channel");

									subParamTmp.setCurrentValue("channel");
								}
							}
							else
							{
								for(RefParameter.ParamValue possibleValue :subRefParam.getPossibleValues())
								{
									subParamTmp.addValue(possibleValue.getValue(), possibleValue.getComment());
								}
							}

							if(paramTmp!=null)
							{
								this.addNewAddedParameter(subParamTmp);
								paramTmp.addSubParameter(subParamTmp);
								setParameterValue(subParamTmp.getName(), subParamTmp.getCurrentValue(), subParamTmp.getId());
							}
						}
					}
				}
				// The rank value is written once more after all its sub-parameters.
				setParameterValue(paramTmp.getName(), paramTmp.getCurrentValue(), paramTmp.getId());
				break;	

			}
		}

	}

	public void addFirstChannelConversion() {

		boolean addRankMode = false;
		for(Mode m : ip.getListOfNonPinoutModes() ) {
			// A null exact id is skipped, unlike the suffix test in updateIpParameters.
			if(m.getExactId() != null && m.getExactId().endsWith("ChannelRegularConversion")) {
				addRankMode = true;
				break;
			}
		}

		RefParameter nbrConversionRefParam = ip.getParameter("NbrOfConversionFlag");

		// Seeds a first regular rank when the flag reads "0" and no rank exists. Unlike
		// updateIpParameters, it checks no enable parameter or version and keeps
		// newAddedParameter.
		if(ip.getParameterDisplayValue(nbrConversionRefParam,null).equals("0") && !addRankMode) {
			List<String> subModes = getRefModeOfBaseMode("ADC_Regular_ConversionMode");
			addIPMode(subModes.get(0), "ADC_Regular_ConversionMode", 1);
			setParameterValue("NbrOfConversionFlag","1",null);
		}


	}

	public RefParameter getLowThreashold() {
		return lowThreashold;
	}

	public void setLowThreashold(RefParameter lowThreashold) {
		this.lowThreashold = lowThreashold;
	}

	public RefParameter getHigThreashold() {
		return higThreashold;
	}

	public void setHigThreashold(RefParameter higThreashold) {
		this.higThreashold = higThreashold;
	}

	// this method us to check if all the available Watch dog are used 
	public boolean isAllAWDused() {

		return false;
	}

	public String checkModes() {


		// Returns the message when an SDADC has no conversion configuration selected per the
		// parser condition, otherwise null.
		if(!ip.parser.checkCondition("OneConversionConfigurationSelected")&& ip.getName().equals("SDADC"))
		{
			return "Please select one conversion configuration";
		}
		return null;
	}

	public String getComment(RefParameter refParam , String valuename)
	{
		// A null value gives "". A value with no matching name, id and possible value is returned
		// unchanged as its own label.
		if (valuename == null) return "";

		for(RefParameter refSDMParam : ip.getAllRequiredRefParametersVariable())
		{	
			if(refSDMParam.getName().compareTo(refParam.getName())==0)
			{
				if(refParam.getId().equals(refSDMParam.getId())) 
				{
					for( RefParameter.ParamValue possiblevalue : refSDMParam.getPossibleValues())
					{
						String val= possiblevalue.getValue();
						if(val != null)
						{
							if(val.compareTo(valuename) == 0 )
								return possiblevalue.getComment() ;
						}
					}
				}
			}	
		}


		return valuename;
	}

	/////////// Master slave management

	public boolean isMaster() {
		// True when the MasterList default value text contains this instance's name.
		RefParameter masterlist = ip.getParameter("MasterList");

		if (masterlist != null)
			return masterlist.getDefaultValue().contains(ip.getInstanceName());
		return false;
	}

	/**
	 * restore default values to gui and the event to update to registers
	 */
	public void restoreDefaultValuesParameters() {
		// Each recorded parameter goes back to its reset value. Common-group values are also reset
		// on the paired or sibling instances, but only when this instance is master or the
		// parameter is ClockPrescaler. A full update pass then follows.
		for(Parameter param : ipLastParametersValues)
		{
			String paramGroup=param.getRefParameter().getGroup();
			boolean isClockPrescaler= param.getRefParameter().getName().equals("ClockPrescaler");

			if(paramGroup.equals("ADCs_Common_Settings") && (isMaster() || isClockPrescaler))
			{

				List<IP> usedip=getSlaveADCs(this.ip);

				for (IP ip : usedip) {

					ip.setParameterDisplayValue(param.getName(), param.getId(), param.getResetValue());
				}
			}
			else if(paramGroup.equals("ADCsgroup")&& (isMaster() || isClockPrescaler))
			{

				List<IP> usedip=getAllADCs(this.ip);

				for (IP ip : usedip) {

					ip.setParameterDisplayValue(param.getName(), param.getId(), param.getResetValue());
				}
			}

			this.ip.setParameterDisplayValue(param.getName(), param.getId(), param.getResetValue());
		}		
		updateIpParameters();
	}


	/**
	 * This method sets a new value to the SelectedChannel parameter
	 * it's used when the channel list change to update the old 
	 * one so that this value can be used in IOC
	 */
	public void setSelectedChannel() {
		// Joins the available channels with '|', skipping duplicates. For example [CH1, CH2, CH1]
		// gives "CH1|CH2", and no channel gives "". It is stored without firing a change.
		RefParameter selectecChannels = ip.getParameter("SelectedChannel", null);
		if(selectecChannels != null)
		{
			String value = "";
			List<RefParameter.ParamValue> valuesList = getAvailableChannel();
			if(valuesList!=null && !valuesList.isEmpty()) {
				for (RefParameter.ParamValue val : valuesList) {
					String currentvalue = val.getValue();
					if(currentvalue!=null)
						if (!Arrays.asList(value.split("\\|")).contains(currentvalue)) {
							if (!value.isEmpty())
								value += "|"+currentvalue;
							else
								value = currentvalue;
						}
				}
			}
			ip.setParameterValueNoFire(selectecChannels.getName(), value);
		}
	}

	//this method is used to update alternate channel ID (_INJ suffixe) in monitored by parameter
	public void setWDG23SelectedChannel(List<Mode> modes) {
		// For each rank mode, per-rank watchdog mirrors are kept in step with the MonitoredBy
		// value. For example, rank 3 monitored by ADC_ANALOGWATCHDOG_2 sets WDG2ChannelR3 to its
		// channel and removes WDG3ChannelR3. Injected ranks use the InjWDG names and add "_INJ" to
		// the channel.
		for (Mode mode : modes) {
			if(mode.getName().matches("Channel.*")) {
				String Wdg2Name;
				String Wdg3Name;
				String value;
				String injWdg2Name;
				String injWdg3Name;
				String id = mode.getExactId();
				List<RefParameter> params = ip.getRefParameters(mode.getName(), mode.getExactId());
				for (RefParameter refParam : params) {
					switch(refParam.getName()) {
					case "Channel":
						String regIndex = ip.getParameterValue("Rank", id);
						Wdg2Name = "WDG2ChannelR"+regIndex;
						Wdg3Name = "WDG3ChannelR"+regIndex;
						String regValue = ip.getParameterValue("Channel", id);
						RefParameter regMonitored = ip.getParameter("MonitoredBy", id);
						if(regMonitored != null) {
							regMonitored.setId(id);
							String regMonitoredValue = ip.getParameterValue(regMonitored, id);
							if(regMonitoredValue != null && regMonitoredValue.equals("ADC_ANALOGWATCHDOG_2")) {
								ip.setParameterValueNoFire(Wdg2Name, regValue);
							} else {
								ip.removeParameterValue(ip.getParameter(Wdg2Name,null));
							}
							if(regMonitoredValue != null && regMonitoredValue.equals("ADC_ANALOGWATCHDOG_3")) {
								ip.setParameterValueNoFire(Wdg3Name, regValue);
							} else {
								ip.removeParameterValue(ip.getParameter(Wdg3Name,null));
							}
						}
						break;
					case "InjectedChannel":
						String index= ip.getParameterValue("InjectedRank", id);
						injWdg2Name = "InjWDG2ChannelR"+index;
						injWdg3Name = "InjWDG3ChannelR"+index;
						value = ip.getParameterValue("InjectedChannel", id);
						RefParameter monitored = ip.getParameter("InjMonitoredBy",id);
						if(monitored != null) {
							String monitoredValue = ip.getParameterValue(monitored,id);
							if(monitored != null && monitoredValue != null && monitoredValue.equals("ADC_ANALOGWATCHDOG_2")) {
								ip.setParameterValueNoFire(injWdg2Name, value+"_INJ");
							} else {
								ip.removeParameterValue(ip.getParameter(injWdg2Name,null));
							}
							if(monitored != null && monitoredValue != null && monitoredValue.equals("ADC_ANALOGWATCHDOG_3")) {
								ip.setParameterValueNoFire(injWdg3Name, value+"_INJ");
							} else {
								ip.removeParameterValue(ip.getParameter(injWdg3Name,null));
							}
						}
						break;
					}
				}
			}
		}
	}

	public void setInternalSelectedChannel(List<Mode> modes) {
		String value;
		RefParameter refParamChannelVREF = ip.getRefParameterWithoutDependencyCheck("ChannelVREF","ADC_Settings");
		RefParameter refParamChannelVBAT = ip.getRefParameterWithoutDependencyCheck("ChannelVBAT","ADC_Settings");
		RefParameter refParamChannelTS = ip.getRefParameterWithoutDependencyCheck("ChannelTS","ADC_Settings");
		RefParameter refParamChannelVDDCORE = ip.getRefParameterWithoutDependencyCheck("ChannelVDDCORE","ADC_Settings");
		RefParameter refParamChannelCommPathInternal = ip.getRefParameterWithoutDependencyCheck("CommonPathInternal","ADC_Settings");
		// Runs only when the VREF, TS and VBAT parameters all exist. The internal-channel
		// parameters are cleared first, then set again from any rank whose channel is one of the
		// internal channels.
		if(refParamChannelVREF != null && refParamChannelTS != null && refParamChannelVBAT != null) {
			ip.removeParameterValue(refParamChannelVBAT);
			ip.removeParameterValue(refParamChannelVREF);
			ip.removeParameterValue(refParamChannelTS);
			if (refParamChannelVDDCORE != null) {
				ip.removeParameterValue(refParamChannelVDDCORE);
			}
			if (refParamChannelCommPathInternal != null) {
				ip.removeParameterValue(refParamChannelCommPathInternal);
			}
			for (Mode mode : modes) {
				String id = mode.getExactId();

				if(mode.getName().matches("Channel.*")) {
					List<RefParameter> params = ip.getRefParameters(mode.getName(), mode.getExactId());
					for (RefParameter refParam : params) {
						switch(refParam.getName()) {
						case "Channel":
							String regValue = ip.getParameterValue("Channel", id);
							switch (regValue) {
								case "ADC_CHANNEL_VREFINT":
									ip.setParameterValueNoFire(refParamChannelVREF.getName(), regValue);
									break;
								case "ADC_CHANNEL_VBAT":
									ip.setParameterValueNoFire(refParamChannelVBAT.getName(), regValue);
									break;
								case "ADC_CHANNEL_TEMPSENSOR":
									ip.setParameterValueNoFire(refParamChannelTS.getName(), regValue);
									break;
								case "ADC_CHANNEL_VCORE":
									ip.setParameterValue(refParamChannelVDDCORE.getName(), regValue);
									break;
							}
							break;
						case "InjectedChannel":
							value = ip.getParameterValue("InjectedChannel", id);
							switch (value) {
								case "ADC_CHANNEL_VREFINT":
									ip.setParameterValue(refParamChannelVREF,value,refParamChannelVREF.getId());
									break;
								case "ADC_CHANNEL_VBAT":
									ip.setParameterValue(refParamChannelVBAT, value, refParamChannelVBAT.getId());
									break;
								case "ADC_CHANNEL_TEMPSENSOR":
									ip.setParameterValue(refParamChannelTS, value, refParamChannelTS.getId());
									break;
								case "ADC_CHANNEL_VCORE":
									ip.setParameterValue(refParamChannelVDDCORE, value, refParamChannelVDDCORE.getId());
									break;
							}
							break;
						}
					}
				}
			}
			if (refParamChannelCommPathInternal != null) {
				// CommonPathInternal joins the VREF, TS, VBAT and VDDCORE values in that order
				// with '|', skipping values equal to "". If all are skipped it becomes
				// ADC_INTERNAL_NONE. For example, VREF and VBAT set with TS empty gives
				// "ADC_CHANNEL_VREFINT|ADC_CHANNEL_VBAT".
				StringBuilder commonPathInternalStg = new StringBuilder();
				commonPathInternalStg.append(addInternalChannelPath(commonPathInternalStg.toString(),
						ip.getParameterValue(refParamChannelVREF)));
				commonPathInternalStg.append(addInternalChannelPath(commonPathInternalStg.toString(),
						ip.getParameterValue(refParamChannelTS)));
				commonPathInternalStg.append(addInternalChannelPath(commonPathInternalStg.toString(),
						ip.getParameterValue(refParamChannelVBAT)));
				commonPathInternalStg.append(addInternalChannelPath(commonPathInternalStg.toString(),
						ip.getParameterValue(refParamChannelVDDCORE)));
				if ("".equals(commonPathInternalStg.toString())) {
					commonPathInternalStg.append("ADC_INTERNAL_NONE");
				}
				ip.setParameterValueNoFire(refParamChannelCommPathInternal.getName(), commonPathInternalStg.toString());
			}
		}
	}

	/**
	 * Returns the piece to append. A leading '|' is added only when text has already been
	 * gathered, and a value equal to "" adds nothing.
	 */
	private String addInternalChannelPath(final String commonPathInternalStg, final String parameterValue) {
		String res="";
		if(!"".equals(parameterValue)) {
			if(!"".equals(commonPathInternalStg)) {
				res = "|"+parameterValue;
			}
			else {
				res = parameterValue;
			}
		}
		return res;
	}

	/**
	 * A channel counts as OPAMP when its name contains "OPAMP". It also counts when a mode-less IP
	 * parameter (key without '#') whose key contains "OPAMP" currently holds it as its value,
	 * which catches channels that an OPAMP setting points to. Null or empty gives false.
	 */
	private boolean isOPAMPChannel(String channelName) {
		if ((channelName == null) || channelName.isEmpty()) {
			return false;
		} else {
			if (channelName.contains("OPAMP")) {
				return true;
			}

			for (Map.Entry<String, String> entry : ip.getCurrentParameterValues().entrySet()) {
				if (entry.getValue().equals(channelName) && (!entry.getKey().contains("#")) && entry.getKey().contains("OPAMP")) {
					return true;
				}
			}
			return false;
		}
	}
	
	/**
	 * The effective clock is the synchronous or asynchronous frequency divided by the prescaler's
	 * trailing number. At or below 2.8 MHz both low-frequency semaphores are set. Between 2.8 and
	 * 3.5 MHz only the 3.5 MHz one is set. For example, 12 MHz with DIV4 gives 3 MHz, which sets
	 * 3_5 and removes 2_8. These semaphores are added without an owner.
	 */
	private void checkLowFrequencyMode() {
		if (rccService != null) {
			RefParameter clockPrescalerParam = ip.getParameter("ClockPrescaler");
			String clockPrescalerValue = ip.getParameterDisplayValue(clockPrescalerParam);
			double clockFreqUsed;
			if(clockPrescalerValue.contains("ADC_CLOCK_ASYNC")) {
				clockFreqUsed = rccService.getAdcFrequency("asynch", ip.getInstanceName());
			} else {
				clockFreqUsed = rccService.getAdcFrequency("synch", ip.getInstanceName());
			}
			int div = extractIntegerFromEndString(clockPrescalerValue);
			double adcClockFhz = div > 0 ? clockFreqUsed / div : clockFreqUsed;
			
			if (adcClockFhz <= 2800000) {
				if (!ip.parser.checkCondition("SEM_ADC_LOW_FREQ_2_8MHZ")) {
					ip.parser.addSemaphore("SEM_ADC_LOW_FREQ_2_8MHZ", new SemaphoreTrue("SEM_ADC_LOW_FREQ_2_8MHZ"));
				}
			} else {
				if (ip.parser.checkCondition("SEM_ADC_LOW_FREQ_2_8MHZ")) {
					ip.parser.removeSemaphore("SEM_ADC_LOW_FREQ_2_8MHZ");
				}
			}
			
			if (adcClockFhz <= 3500000) {
				if (!ip.parser.checkCondition("SEM_ADC_LOW_FREQ_3_5MHZ")) {
					ip.parser.addSemaphore("SEM_ADC_LOW_FREQ_3_5MHZ", new SemaphoreTrue("SEM_ADC_LOW_FREQ_3_5MHZ"));
				}
			} else {
				if (ip.parser.checkCondition("SEM_ADC_LOW_FREQ_3_5MHZ")) {
					ip.parser.removeSemaphore("SEM_ADC_LOW_FREQ_3_5MHZ");
				}
			}
		}		
	}
}
