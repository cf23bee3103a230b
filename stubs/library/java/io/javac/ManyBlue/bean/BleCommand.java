// Replacement, written for this project, of an outside BLE library (io.javac.ManyBlue) that cannot be had.
package io.javac.ManyBlue.bean;

/**
 * The UUIDs (text form) a connection uses: the service, the characteristic written to, the one
 * whose notifications are enabled, that one's configuration descriptor (the standard 2902 when
 * not set) and the one read from.
 */
public class BleCommand {
    private String serviceUuid;
    private String writeUuid;
    private String notifyUuid;
    private String descriptorUuid;
    private String readUuid;

    public String getServiceUuid() {
        return serviceUuid;
    }

    public void setServiceUuid(String serviceUuid) {
        this.serviceUuid = serviceUuid;
    }

    public String getWriteUuid() {
        return writeUuid;
    }

    public void setWriteUuid(String writeUuid) {
        this.writeUuid = writeUuid;
    }

    public String getNotifyUuid() {
        return notifyUuid;
    }

    public void setNotifyUuid(String notifyUuid) {
        this.notifyUuid = notifyUuid;
    }

    public String getDescriptorUuid() {
        return descriptorUuid;
    }

    public void setDescriptorUuid(String descriptorUuid) {
        this.descriptorUuid = descriptorUuid;
    }

    public String getReadUuid() {
        return readUuid;
    }

    public void setReadUuid(String readUuid) {
        this.readUuid = readUuid;
    }
}
