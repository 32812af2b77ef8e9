/*
 * Connects the ADC peripheral to the IP plugin UI. onEnable creates a parameter manager for this
 * IP instance and registers an "adc rank" console command for it. getUI then shows either an HTML
 * warning pane, when mode checking reports an error, or the parameter view inside a main panel.
 * getReport builds its own manager to fill a report chapter, while setConfigurationState and
 * getDependencyList delegate to the shared manager. onEnable has to run before getUI,
 * getDependencyList or the command, because they use the manager without a null check.
 */
package com.st.microxplorer.plugins.ip.adc;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Chapter;
import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ip.adc.gui.ADCParametersView;
import com.st.microxplorer.plugins.ip.adc.model.ADCParamManager;
import com.st.microxplorer.plugins.ip.adc.model.ADCParameterProperty;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.MainPanel;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParameterProperty;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.ButtonStateConstants;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IpPluginManagement;
import com.st.microxplorer.plugins.ipmanager.util.IPReport;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextPane;

import org.apache.log4j.Logger;

/**
 *
 * ADC class, Entry point of the ADC IP UI.
 *
 */
public class ADC extends IPUIPlugin implements ButtonStateConstants, PropertyChangeListener
{

    /** Logger. */
    static final Logger log = Logger.getLogger(ADC.class.getName());

    /** Main panel of the UI. */
    private MainPanel m_clMainPanel = null;

    /** ADC model manager. */
    private ADCParamManager m_clParamManager = null;

    /** View of the ADC parameters. */
    private ADCParametersView adcParamsView = null;
    
    /**
     * Warning pane built by getUI; propertyChange compares the event source with it, so only
     * events from the latest pane close the parent.
     */
    private JTextPane pane;

    private String warningIcon;
    
    public ADC()
	{
		super();
	}


    @Override
    public Component getUI()
    {
        // A null result means the modes are consistent; any non-null text replaces the parameter
        // editor with the warning pane.
        String errorMessage = m_clParamManager.checkModes();
        if (errorMessage != null)
        {
        	pane = new JTextPane ();
        	warningIcon = IconsList.PeriphWarning20.getUrl().toString();
            // Newlines become <br /> so a multi-line error keeps its line breaks once the pane
            // renders it as HTML.
            String htmlText = "<html><img src='" + warningIcon + "'> <font color="+ STGraphicChart.BlackFG.getHexaColor() +"> &nbsp "
                               + errorMessage.replace("\n", "<br />") + "</font></html>";
            pane.setContentType("text/html");
            pane.setText(htmlText);
            // Registering this plugin lets propertyChange dispose the parent when the pane fires a
            // "value" change.
            pane.addPropertyChangeListener(this);
            
            return pane;
            
        }
        else if (ip.isHalSupported())
        {
            /* Create the view once, rebuild it afterwards. */
            if (adcParamsView == null)
            {
                adcParamsView = new ADCParametersView(m_clParamManager);
            }
            else
            {
                adcParamsView.rebuild();
            }

            /* Pane of the entire UI. */
            m_clMainPanel = new MainPanel(this, m_clParamManager, adcParamsView);

            return m_clMainPanel;
        }
        else
        {
            // When HAL is not supported and there is no mode error, no UI is returned.
            return null;
        }

    }


    @Override
    public void getReport(final Chapter chapIn) throws BadElementException
    {
        /* Separate param manager used for the report. */
        ADCParamManager adcParamManager = new ADCParamManager(ip);
        // Loads the current parameter values into this separate manager before they are listed, so
        // the report leaves the UI manager untouched.
        adcParamManager.updateIpParameters();

        /* Initialize an IPReport object. */
        final IPReport report = new IPReport(chapIn, ip, adcParamManager);

        /* Get the list of parameters. */
        final List<Parameter> parameterList = adcParamManager.getIpParameters("default", false);
        
        final List<String> listOfTabs = new ArrayList<String>();
        final List<String> groups = new ArrayList<String>();
        final List<String> underLineParams = new ArrayList<String>();
        // Collects distinct groups in first-seen order; parameters in groups A, B, A give [A, B].
        for (Parameter param : parameterList)
            {
                if (!groups.contains(param.getGroup()))
                {
                    groups.add(param.getGroup());
                }
            }
        
        // Only the "default" tab is reported, the same tab the parameter list was read from.
        listOfTabs.add("default");
        
        report.setListOfTabs(listOfTabs);
        report.setListOfGroup(groups);
        
        // Parameters named "Rank" are underlined in the report.
        underLineParams.add("Rank");
        
        report.setUnderLineParamList(underLineParams);
        
        /* Call the getIPReport method. */
        report.getIPReport();

    }


    /*
  		 * (non-Javadoc)
  		 * 
  		 * @see
  		 * com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin#onDisable()
  		 */
   	@Override
    public void onDisable()
   	{
   		// Only the flag is cleared; the manager and the registered command remain, so a later
   		// onEnable does not recreate them.
   		pluginEnabled = false;
    }


    @Override
	public void onEnable()
    {
        /* Create the param manager and register the commands only once. */
        if(m_clParamManager == null)
        {
            // The manager is bound to the IP that the system MCU returns for this instance name.
            String instance = ip.getInstanceName();
            m_clParamManager =  new ADCParamManager(
                                                MxSystem.getMxMcu().getIP(instance));
            
            addCommands();
        }
    }


    private void addCommands()
    {
        // The instance name is part of the command key, so each ADC instance registers its own
        // command.
        CommandLineManager.addCommand("adc rank " + ip.getInstanceName(), "adc rank <instance> <param>", 1,
                                      new CommandLineListener()
        {

            /*
    		 * (non-Javadoc)
    		 * 
    		 * @see
    		 * com.st.components.util.CommandLineListener#onCommandEntered(java.lang
    		 * .String[])
    		 */
            @Override
            public boolean onCommandEntered(String[] args)
            {

                // Builds the view if getUI has not built it yet, otherwise refreshes it, as getUI
                // does.
                if (adcParamsView == null)
                {
                    adcParamsView = new ADCParametersView(m_clParamManager);
                }
                else
                {
                    adcParamsView.rebuild();
                }

                for (ParameterProperty prop : adcParamsView.getADCProperties())
                {
                    // Handles only the first ADCParameterProperty whose parameter name equals
                    // args[0].
                    if (prop instanceof ADCParameterProperty
                            && prop.getCorrespondingParameter().getName().equals(args[0]))
                    {
                        log.info("Verify Field Action for " + args[0]);
                        
                        try
                        {
                        	// The value is re-set as an Integer parsed from its text. A
                        	// non-integer value throws, so the command returns false before
                        	// anything else changes.
                        	prop.setValue(Integer.valueOf(prop.getValue().toString()));
                        	prop.getCorrespondingParameter().setCurrentValue("0");
                        }
                        catch(Exception e)
                        {
                        	return false;
                        }

                        // Runs the view's verification on the normalised property after its
                        // parameter's current value is set to "0".
                        adcParamsView.verifyFieldAction((ADCParameterProperty) prop);
                        return true;
                    }

                }

                // Also reports success when no property matches args[0].
                return true;
            }
        });
    }


    /**
     * Debug entry point: registers this view under the "ADC.*" pattern, then starts the main
     * application.
     */
    public static void main(String[] args)
    {
        IpPluginManagement.registerViewForDebug(ADC.class, "ADC.*");
        MicroXplorer.main(args);
    }


    @Override
    public void setConfigurationState()
    {
        // With no modes set the state is NOT_USED, whether or not a manager exists.
        if (ip.getModesSet().isEmpty())
        {
            mState = "NOT_USED";
        }
        else if (m_clParamManager != null)
        {
            m_clParamManager.setListOfNonPinoutModes();
            m_clParamManager.setConfigurationState();
        }
        // Otherwise the manager's state wins; with modes set but no manager yet, mState keeps its
        // previous value.
        if (m_clParamManager != null && !ip.getModesSet().isEmpty())
        {
        	mState = m_clParamManager.getConfigurationState();
        }
    }
    
    /**
     * Lists the instance names of the other in-use IPs named "ADC". The loop variable shadows the
     * ip field, which is why the current instance name is read beforehand.
     */
    private List<String> getOtherADC()
    {
    	String currentADC = this.ip.getInstanceName();
    	
    	List<String> result = new ArrayList<String>();
    	
    	for(IP ip : mcu.getInUseIPs())
    	{
    		if(!ip.getInstanceName().equals(currentADC))
    		{
    			if(ip.getName().equals("ADC"))
    				result.add(ip.getInstanceName());
    		}
    	}
    	return result;
    }

    
    /**
     * Refreshes the non-pinout modes and clears newly added parameters before fetching
     * shared-component dependencies; needs the manager created by onEnable.
     */
    public List <String> getDependencyList()
    {
        m_clParamManager.setListOfNonPinoutModes();
        m_clParamManager.clearNewAddedParameter();
        return m_clParamManager.fetchSharedComponentsDependency();
    }


    /* (non-Javadoc)
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    @Override
    public void propertyChange(final PropertyChangeEvent evt)
    {
        // Reacts only to "value" changes fired by the current warning pane.
        if (evt.getSource().equals(this.pane) && evt.getPropertyName().equals("value"))
        {        	
        	getParent().dispose();
        }
		
    }

}
