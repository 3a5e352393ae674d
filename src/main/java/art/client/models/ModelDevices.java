/*
 * Holds the client's device and device-symbol collections, both keyed by strings, and answers
 * filtered, sorted views over them. Devices are merged in by setDevices and removed by
 * removeDevices, while most device queries scan the map between mutex.lockRead and releaseRead and
 * sort the result by toString. Next/previous navigation is built on the class-filtered, sorted
 * list from getDevices(String). Symbols are merged by setSymbols, which also parses each symbol's
 * SVG bytes into a diagram; the symbol methods take no mutex.
 */
package art.client.models;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceSymbol;
import art.library.utils.synchro.Mutex;

import com.kitfox.svg.SVGUniverse;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ModelDevices {

    /**
     * Guards mdevice: queries take the read side and setDevices/removeDevices the write side,
     * releasing it in finally blocks.
     */
    public Mutex mutex;

    public ModelDevices() {
        mutex = new Mutex();
    }
    /**
     * Devices collection
     */
    private Map<String, Device> mdevice = new HashMap<>();
    /**
     * Created with initial capacity 16, load factor 0.9 and concurrency level 1.
     */
    public ConcurrentHashMap<String, Device> mselectedDevice = new ConcurrentHashMap<>(16, 0.9F, 1);

    public List<String> getGroups(Class clase) throws Exception {
        return getGroups(clase.getName());
    }

    /**
     * Collects the distinct group names of devices of the given class, matched case-insensitively,
     * and sorts them ignoring case. Devices with no device information are skipped, and any
     * exception yields an empty list.
     */
    public List<String> getGroups(String classname) throws Exception {
        Device device;
        List<String> result;
        Set<String> sgroup = new HashSet<>();
        try {
            mutex.lockRead();
            for (Map.Entry<String, Device> entry : mdevice.entrySet()) {
                device = entry.getValue();
                if (device.getDeviceInformation() != null && device.getClassName().equalsIgnoreCase(classname)) {
                    sgroup.add(device.getDeviceInformation().group);
                }
            }
            result = new ArrayList<>(sgroup);
            result.sort(String::compareToIgnoreCase);
            return result;
        } catch (Exception e) {
            return new ArrayList<>();
        } finally {
            mutex.releaseRead();
        }
    }

    /**
     * Returns an ascending ordered list of existing classes of devices.
     *
     * @return
     * @throws Exception
     */
    public List<Class<?>> getGroups() throws Exception {
        List<Class<?>> result;
        Set<Class<?>> sgroup = new HashSet<>();
        try {
            mutex.lockRead();
            for (Map.Entry<String, Device> entry : mdevice.entrySet()) {
                Device device = entry.getValue();
                sgroup.add(device.getClass());
            }
            result = new ArrayList<>(sgroup);
            Collections.sort(result, new MyDeviceClassComparator());
            return result;
        } catch (Exception e) {
            Logger.getLogger(ModelDevices.class.getName()).log(Level.INFO, "", e);
        } finally {
            mutex.releaseRead();
        }
        return new ArrayList<>();
    }

    public Device getDevice(String identificador) throws Exception {
        return mdevice.get(identificador);
    }

    public Map<String, Device> getDevices() {
        return mdevice;
    }

    /**
     * Returns a list of registered devices
     *
     * @return
     */
    public List<Device> getDevicesList() {
        return new ArrayList<>(mdevice.values());
    }

    /**
     * Keeps only devices the current session may read. Entries are copied to a list before
     * iterating; if a permission check throws, the devices gathered so far are returned.
     */
    public List<Device> getDevicesListRead() {
        Device device;
        List<Device> ldeviceAllowed = new ArrayList<>();
        try {
            mutex.lockRead();
            for (Map.Entry<String, Device> entry : new ArrayList<>(mdevice.entrySet())) {
                device = entry.getValue();
                if (Shared.model.currentSession.getPermissionDeviceRead(device.getIdentifier())) {
                    ldeviceAllowed.add(device);
                }
            }
        } catch (Exception e) {
            return ldeviceAllowed;
        } finally {
            mutex.releaseRead();
        }
        return ldeviceAllowed;
    }

    /**
     * Returns the device list filtered by class.<br>
     * If class is null all registered devices are returned
     *
     * @param classname
     * @return
     */
    public List<Device> getDevices(String classname) {
        Device device;
        try {
            mutex.lockRead();
            List<Device> ldevice = new ArrayList<>();
            for (Map.Entry<String, Device> entry : mdevice.entrySet()) {
                device = entry.getValue();
                // A null classname matches every device; otherwise names are compared ignoring
                // case.
                if (classname == null || device.getClassName().equalsIgnoreCase(classname)) {
                    ldevice.add(device);
                }
            }
            Collections.sort(ldevice, new MyDeviceComparator());
            return ldevice;
        } catch (Exception e) {
            Logger.getLogger(ModelDevices.class.getName()).log(Level.INFO, "", e);
        } finally {
            mutex.releaseRead();
        }

        return new ArrayList<>();
    }

    /**
     * Returns devices by class / device group list
     *
     * @param classname
     * @param group
     * @return
     */
    public List<Device> getDevices(String classname, String group) {
        Device device;
        try {
            mutex.lockRead();
            List<Device> ldevice = new ArrayList<>();

            for (Map.Entry<String, Device> entry : mdevice.entrySet()) {
                device = entry.getValue();
                // If group is non-null and a matching device has no device information, the
                // resulting exception is logged and an empty list is returned instead.
                if ((classname == null || device.getClassName().equalsIgnoreCase(classname))
                        && (group == null || device.getDeviceInformation().group.equalsIgnoreCase(group))) {
                    ldevice.add(device);
                }
            }
            Collections.sort(ldevice, new MyDeviceComparator());
            return ldevice;
        } catch (Exception e) {
            Logger.getLogger(ModelDevices.class.getName()).log(Level.INFO, "", e);
        } finally {
            mutex.releaseRead();
        }

        return new ArrayList<>();
    }

    /**
     * An empty lgroup returns every device of the type; otherwise each group's matches are
     * appended, so groups equal ignoring case (such as "A" and "a") add the same devices twice. A
     * null lgroup is swallowed and gives an empty list.
     */
    public List<Device> getDevices(String type, String[] lgroup) {
        List<Device> result = new ArrayList<>();
        try {
            if (lgroup.length == 0) {
                result.addAll(getDevices(type));
            } else {
                for (String group : lgroup) {
                    result.addAll(getDevices(type, group));
                }
            }
            Collections.sort(result, new MyDeviceComparator());
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Known identifiers are updated in place through updateDevice, so the stored object is kept;
     * only unknown identifiers insert the given instance. A failed update is logged and the loop
     * moves on to the next device.
     */
    public void setDevices(Device[] ldevice) {
        try {
            mutex.lockWrite();
            Device currentDevice;
            for (Device device : ldevice) {
                currentDevice = mdevice.get(device.getIdentifier());
                if (currentDevice != null) {
                    try {
                        currentDevice.updateDevice(device);
                    } catch (Exception ex) {
                        Logger.getLogger(ModelDevices.class.getName()).log(Level.SEVERE, null, ex);
                    }
                } else {
                    currentDevice = device;
                    mdevice.put(currentDevice.getIdentifier(), currentDevice);
                }
            }
        } catch (Exception e) {
            Logger.getLogger(ModelDevices.class.getName()).log(Level.INFO, "", e);
        } finally {
            mutex.releaseWrite();
        }
    }

    /**
     * Unknown identifiers are ignored by Map.remove.
     */
    public void removeDevices(String... devicesId) {
        try {
            mutex.lockWrite();
            for (String id : devicesId) {
                mdevice.remove(id);
            }
        } catch (Exception e) {
        } finally {
            mutex.releaseWrite();
        }
    }

    /**
     * Returns next/previous device after the indicated device of a class
     * indicated
     *
     * @param clazz clazz which we are looking for device
     * @param device if device == null, then the first device will be returned
     * @param returnNext returns next device or previous device
     * @return
     * @throws Exception
     */
    private Device getNextPreviousDevice(Class<?> clazz, Device device, boolean returnNext) throws Exception {

        Device result = null;
        List<Device> ldevice;
        ldevice = getDevices(clazz.getName());
        try {
            if (device == null) {
                result = ldevice.get(0);
            } else {
                ListIterator<Device> it = ldevice.listIterator();
                while (it.hasNext()) {
                    if (it.next().getIdentifier().equals(device.getIdentifier())) {
                        if (returnNext) {
                            result = it.hasNext() ? it.next() : null;
                        } else {
                            // After next() has returned the match, this previous() returns the
                            // match again, so the following previous() reaches the element before
                            // it.
                            it.previous();
                            result = it.hasPrevious() ? it.previous() : null;
                        }
                        break;
                    }
                }
            }
            return result;
        } catch (Exception e) {
            Logger.getLogger(ModelDevices.class.getName()).log(Level.INFO, "", e);
            throw new Exception(Shared.getMessage("Error getting device"));
        }
    }

    /**
     * Returns the next device of the device passed by parameters
     *
     * @param clazz class of device
     * @param device if device == null, then the first device will be returned
     * @return
     * @throws Exception
     */
    public Device getNextDevice(Class<?> clazz, Device device) throws Exception {
        final boolean NEXT_DEVICE = true;
        return getNextPreviousDevice(clazz, device, NEXT_DEVICE);
    }

    /**
     * Returns the previous device of the device passed by parameters
     *
     * @param clazz class of device
     * @param device
     * @return
     * @throws Exception
     */
    public Device getPreviousDevice(Class<?> clazz, Device device) throws Exception {
        final boolean PREVIOUS_DEVICE = false;
        return getNextPreviousDevice(clazz, device, PREVIOUS_DEVICE);
    }

    /**
     * Device comparator
     */
    private class MyDeviceComparator implements Comparator<Device> {

        @Override
        public int compare(Device o1, Device o2) {
            // Orders devices by their toString text, case-sensitively.
            return o1.toString().compareTo(o2.toString());
        }
    }

    /**
     * Device class comparator
     */
    private class MyDeviceClassComparator implements Comparator<Class> {

        @Override
        public int compare(Class o1, Class o2) {
            return o1.toString().compareTo(o2.toString());
        }
    }

    /*
    *********************************************************************
    Symbols
    *********************************************************************
     */
    /**
     * Collection of symbols
     */
    private Map<String, DeviceSymbol> msymbol = new HashMap<>();

    public DeviceSymbol getSymbol(String type, String name, int scale) {
        // The key is built as type, comma, name, comma, space, scale.
        return msymbol.get(type + "," + name + ", " + scale);
    }

    /**
     * Collapses symbols to distinct "type,name" strings, so several scales of one symbol appear
     * once, and returns them in natural string order.
     */
    public List<String> getSymbolNames(String type) {
        Map<String, DeviceSymbol> map = new HashMap<>();
        for (DeviceSymbol ds : msymbol.values()) {
            map.put(ds.type + "," + ds.name, ds);
        }
        List<String> result = new ArrayList<>(map.keySet());
        Collections.sort(result);
        return result;
    }

    /**
     * Returns a list of symbol names, by type
     *
     * @param type
     * @return
     */
    public List<String> getSymbolsNames(String type) {
        try {
            Set<String> result = new HashSet<>();
            DeviceSymbol symbol;
            for (Map.Entry<String, DeviceSymbol> entry : msymbol.entrySet()) {
                symbol = entry.getValue();
                if (type == null || symbol.type.equalsIgnoreCase(type)) {
                    result.add(symbol.name);
                }
            }
            String[] names = result.toArray(new String[0]);
            Arrays.sort(names);
            return Arrays.asList(names);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Returns a list of symbols, by type
     *
     * @param type
     * @return
     */
    public List<DeviceSymbol> getSymbols(String type) {
        try {
            List<DeviceSymbol> result = new ArrayList<>();
            DeviceSymbol symbol;
            for (Map.Entry<String, DeviceSymbol> entry : msymbol.entrySet()) {
                symbol = entry.getValue();
                if (type == null || symbol.type.equalsIgnoreCase(type)) {
                    result.add(symbol);
                }
            }
            Collections.sort(result, new MyDeviceSymbolComparator());
            return result;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Each symbol is stored under its toString key only when it is new; an existing entry keeps
     * its identity but takes the new SVG bytes. Non-empty bytes are parsed into the diagram, and
     * if parsing fails, or dataSVG is null, dataSVG becomes an empty array while any earlier
     * diagram is left unchanged.
     */
    public void setSymbols(DeviceSymbol[] lsymbol) {

        DeviceSymbol currentSymbol;

        for (DeviceSymbol symbol : lsymbol) {
            currentSymbol = msymbol.get(symbol.toString());
            if (currentSymbol == null) {
                currentSymbol = symbol;
                msymbol.put(symbol.toString(), symbol);
            }
            currentSymbol.dataSVG = symbol.dataSVG;
            try {
                if (currentSymbol.dataSVG.length > 0) {
                    ByteArrayInputStream bis = new ByteArrayInputStream(currentSymbol.dataSVG);
                    // A fresh SVGUniverse per symbol means the fixed name "diagram" refers only to
                    // this symbol's bytes; forceLoad is true.
                    SVGUniverse svgUniverse = new SVGUniverse();
                    currentSymbol.diagram = svgUniverse.getDiagram(svgUniverse.loadSVG(bis, "diagram", true));
                    bis.close();
                }
            } catch (Exception e) {
                currentSymbol.dataSVG = new byte[0];
            }

        }
    }

    /**
     * Symbol comparator
     */
    private class MyDeviceSymbolComparator implements Comparator<DeviceSymbol> {

        @Override
        public int compare(DeviceSymbol o1, DeviceSymbol o2) {
            // Orders symbols by their toString text, case-sensitively.
            return o1.toString().compareTo(o2.toString());
        }
    }
}
