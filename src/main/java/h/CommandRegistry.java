package h;

import java.util.HashMap;
import java.util.Map;

import protocol.SessionInfo;

public final class CommandRegistry {  
	  
	//存放各CommandTask实现类的Map
    private static final Map<SessionInfo, Class<? extends CommandTask>> commandTypes = 
    		new HashMap<SessionInfo, Class<? extends CommandTask>>(10);  
  
    public static final void register(SessionInfo cmd, Class<? extends CommandTask> c) {  
        commandTypes.put(cmd, c);  
    }  
    
    public static final CommandTask create(SessionInfo cmd) throws InstantiationException, IllegalAccessException {  
        Class<? extends CommandTask> c = commandTypes.get(cmd);  
        return c.newInstance();  
    }  
}
