/*
 * Throttled low-memory check: after initialize sets an interval and reads a minimum from the
 * preference service, every interval-th call to checkMemory compares free JVM memory with that
 * minimum.
 */
package de.solrirel.core;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;

public class MemoryService
{
	// Properties
	public static final String PREF_MIN_MEMORY="de.solrirel.pref.system.minMemory";
	private static MemoryService _instance=null;
	private Runtime _runtime=null;
	private int _minMemory=-1;
	private int _interval=-1;
	private int _counter=-1;
	private IPreferenceStore _prefs;
	
	private MemoryService()
	{	_runtime=Runtime.getRuntime();
	}
	
	public static MemoryService getInstance()
	{	if(_instance==null)
		{	_instance=new MemoryService();
		}
		return _instance;
	}
	
	public void initialize(int interval)
	{	_interval=interval;
		_counter=0;
		_minMemory=Platform.getPreferencesService().getInt("de.solrirel.platform.ui", MemoryService.PREF_MIN_MEMORY, 20000, null);
	}
	
	public boolean checkMemory()
	{	boolean result=true;
		_counter++;
		if(_counter==_interval)
		{	_counter=0;
			// With interval 100, for example, calls 1 to 99 return true, and call 100 returns
			// false only if freeMemory(), in bytes, is below the preference value (default 20000);
			// the counter then restarts at 0.
			if(_runtime.freeMemory()<_minMemory)result=false;
		}
		return result;
	}
}
