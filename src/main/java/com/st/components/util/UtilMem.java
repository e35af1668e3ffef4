/*
 * Static helpers that report JVM heap usage through one cached Runtime instance, format per-pool
 * heap percentages and the total collector time from the management beans, and name a calling
 * method from the current stack trace; apart from the logger and that Runtime, no state is kept.
 */
package com.st.components.util;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryType;
import java.lang.management.MemoryUsage;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

//*************************************************************************
// Helpers giving information about the heap memory and the garbage collector.
//*************************************************************************
public final class UtilMem
{
    static final Logger LOGGER = LogManager.getLogger();
	  private UtilMem()
	  {
	  }

    private static final Runtime s_runtime = Runtime.getRuntime();

    //@return the free heap memory
    public static long getFreeHeapMemory()
    {
        return s_runtime.freeMemory();
    }

     //@return the total heap memory (used + free)
    public static long getTotalHeapMemory()
    {
        return s_runtime.totalMemory();
    }

    //@return the current heap usage (total - free)
    public static long getUsedHeapMemory()
    {
        // Used heap is derived from two separate reads, e.g. total 256 MB minus free 96 MB gives
        // 160 MB, so allocation between the two calls can shift the figure.
        return s_runtime.totalMemory() - s_runtime.freeMemory();
    }

    public static void printUsedHeapMemory(String text)
    {
        LOGGER.info ( text + " Used Memory: " + getUsedHeapMemory() + " Bytes (" + 
                getTotalHeapMemory() + ")");
    }
    
    public static void runGC(){
    }

    //for complete GC ...
    private static void _runGC()
    {
        long usedMem1 = getUsedHeapMemory();
        // Starting at Long.MAX_VALUE forces the first pass; the loop then repeats while each
        // collection still lowers used memory, up to 500 passes, e.g. 80 then 60 continues, 60
        // then 60 stops.
        long usedMem2 = Long.MAX_VALUE;
        for (int i=0; (usedMem1 < usedMem2) && (i < 500) ; ++i)
        {
            s_runtime.runFinalization();
            s_runtime.gc();
            Thread.currentThread();
            Thread.yield();

            usedMem2 = usedMem1;
            usedMem1 = getUsedHeapMemory();
        }
    }
    
    public static String getCaller(String name)
    {
        StackTraceElement elem = null;
        int i = 1;
        // Skips frames from index 1 while their class equals name; the frame finally used sits two
        // positions past the first frame of another class, and if no such frame exists the array
        // index runs out of bounds.
        while( elem==null || elem.getClassName().equals(name) )
        {
            elem = Thread.currentThread().getStackTrace()[i];
            i++;
        }
        elem = Thread.currentThread().getStackTrace()[i+1];
        if (elem != null)
        	return (System.currentTimeMillis() + " " + elem.getClassName() + "." + elem.getMethodName());
        return ("Class not found");
    }

    public static String MemoryStatus() 
    {
        StringBuffer sb = new StringBuffer();
        for(MemoryPoolMXBean pool: ManagementFactory.getMemoryPoolMXBeans())
        {
            if(pool.getType().equals(MemoryType.HEAP)){
                // Each percentage is integer arithmetic, value*100/max truncated, e.g. 30 used out
                // of a max of 120 gives 25%.
                sb.append("\n").
                append(" - ").
                append(pool.getName()).   
                append(": u=").                          
                append(toString(pool.getUsage())).
                append(" cu=").
                append(toString(pool.getCollectionUsage())).
                append(" th=").
                append(pool.getCollectionUsageThreshold()*100/pool.getUsage().getMax() + "%");
            }
        }
        return sb.toString();
    }
    private static String toString(MemoryUsage memoryUsage)
    {
        String string = memoryUsage.getUsed()*100/memoryUsage.getMax() + "%";
        return pan(string,4);
    }
    private static String pan(String str,int i)
    {
        // Left-pads with spaces up to width i, so "25%" becomes " 25%"; longer strings come back
        // unchanged.
        while(str.length()<i)
            str = " "+ str;
        return str;
    }

    public static long getTimeSpentInGarbageCollector()
    {
      long elapsedTimeInGC = 0;
      List<GarbageCollectorMXBean> list = ManagementFactory.getGarbageCollectorMXBeans();
      for(GarbageCollectorMXBean bean:list){
          // Sums the accumulated collection time, in milliseconds, over every collector bean.
          elapsedTimeInGC+=bean.getCollectionTime();
      }
      return elapsedTimeInGC;
    }

}
// --------------------------------------------------------------------
//  === EOF UtilMem === DO NOT DELETE THIS LINE
// --------------------------------------------------------------------
