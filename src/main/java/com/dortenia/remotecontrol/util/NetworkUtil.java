package com.dortenia.remotecontrol.util;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Iterator;

public class NetworkUtil {
	/**
	 * These flags are read on every lookup, so changing them affects later calls to
	 * findLocalAddress until it has found and kept an address.
	 */
	public static boolean allowLoopback = false;
	public static boolean excludeIpv6 = true;
	public static boolean excludeIpv4 = false;
	
	
	/**
	 * getLocalAddress returns this cached value. An empty string means no address is cached.
	 */
	private static String localAddress = "";
	
	/**
     * 获取本地IP地址
     */
    public static final String getLocalAddress() 
    {
        return localAddress;
    }
    
    public static final String findLocalAddress(int index)
    {
	        // A non-empty cached address is returned at once and index is ignored.
	        if (hasLocalAddress())
	            return getLocalAddress();
	        int addrCnt = 0;

	        // Any exception ends the search. The method then returns an empty string, the same as
	        // when nothing matches.
	        try
	        {
	            //
	            // Get a list of all network interfaces for the host
	            //
	            for ( Enumeration<NetworkInterface> niEnum = NetworkInterface.getNetworkInterfaces();
	                    niEnum.hasMoreElements(); )
	            {
	                //
	                // For each network interface, get a list of the bound addresses
	                //
	                NetworkInterface netface = niEnum.nextElement();
	                for ( Enumeration<InetAddress> addrEnum = netface.getInetAddresses();
	                        addrEnum.hasMoreElements(); )
	                {
	                    InetAddress inetaddr = addrEnum.nextElement();

	                    //
	                    // Check if the current address is usable, ie. not an excluded address
	                    //
	                    if (isUsableAddress(inetaddr) == false)
	                        continue;
	                    // index is zero-based and counts only usable addresses, across interfaces
	                    // in enumeration order. Index 1 skips the first usable address.
	                    if (addrCnt < index)
	                    {
	                        addrCnt++;
	                        continue;
	                    }

	                    //
	                    // Found a usable address
	                    //
	                    localAddress = inetaddr.getHostAddress();
	                    return localAddress;
	                }
	            }
	        }
	        catch (Exception ex)
	        {
	           
	        }

	        //
	        // No usable address found
	        //
	        return "";
	}
    
    /**
     * Matches on the exact getHostAddress text. Returns null when nothing matches or when any
     * exception occurs.
     */
    public static final InterfaceAddress findInterfaceAddress(String addr)
    {

        try
        {
            //
            // Get a list of all network interfaces for the host
            //
            for ( Enumeration<NetworkInterface> niEnum = NetworkInterface.getNetworkInterfaces();
                    niEnum.hasMoreElements(); )
            {
                //
                // Check the interface addresses
                //
                NetworkInterface netface = niEnum.nextElement();
                // The exclusion flags are not applied here, so loopback and IPv6 entries can also
                // match.
                Iterator<InterfaceAddress> addrIter = netface.getInterfaceAddresses().iterator();
                while (addrIter.hasNext())
                {
                    InterfaceAddress inetAddr = addrIter.next();
                    //
                    // Check the current interface address against the required address
                    //
                    if ( inetAddr.getAddress().getHostAddress().equals( addr)){

                        //
                        // Return the interface address
                        //
                        return inetAddr;
                    }
                }
            }
        }
        catch (Exception ex)
        {
        }

        //
        // Not able to find the required interface address
        //
        return null;
    }
    
    private static final boolean  isUsableAddress(InetAddress addr) {
    	// With the default flags, only non-loopback IPv4 addresses are usable. Setting both
    	// exclude flags makes no address usable.
    	if((!allowLoopback && addr.isLoopbackAddress())
    			|| (excludeIpv6 && (addr instanceof Inet6Address))
    			|| (excludeIpv4 && (addr instanceof Inet4Address))){
    		return false;
    	}
    	
    	return true;
        
    }
    
    private static final boolean hasLocalAddress() {
    	if (localAddress.length() > 0)
            return true;
        return false;
    }
}
