/*
 * Pairs a command name with its frame bytes; the array is stored and returned as the same
 * reference and never copied, so changes made by any holder show through.
 */
package com.evdavex.lock.connection;

/**
 *   named command and its data
 */
class PendingCommand {

    private String name;

    private byte[] data;

    public PendingCommand(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }

    public byte[] getFrame() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getCommandName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
