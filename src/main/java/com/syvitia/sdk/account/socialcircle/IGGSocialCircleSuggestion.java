/*
 * Holds one suggested social-circle contact: an IGG id plus a list of connections, each pairing an
 * accepted network with the nickname seen there. The connection list is set whole from outside,
 * and both lookups treat a null or empty list as having no connections.
 */
package com.syvitia.sdk.account.socialcircle;

import java.util.ArrayList;
import java.util.List;

public class IGGSocialCircleSuggestion {

    static public class Connection {

        private IGGAcceptedNetwork network;
        private String nickname;

        public Connection(IGGAcceptedNetwork network,String nickname){
            this.network=network;
            this.nickname=nickname;
        }
        public IGGAcceptedNetwork getNetwork(){
            return this.network;
        }

        public String getNickname(){
            return this.nickname;
        }
    }

    private String iggId;
    public String getIggId(){
        return this.iggId;
    }
    public void setIggId(String iggId){
        this.iggId=iggId;
    }

    private List<Connection> connections;
    public void setConnections(List<Connection> connections){
        this.connections=connections;
    }

    /**
     * contain all the sources which is connection of this suggestion
     * @return IGGAcceptedNetwork List
     */
    public List<IGGAcceptedNetwork> sourceNetworks(){
        List<IGGAcceptedNetwork> networkList=new ArrayList<IGGAcceptedNetwork>();
        if (connections!=null&&connections.size()>0) {
            for (Connection connection:connections) {
                networkList.add(connection.network);
            }
        }
        return networkList;
    }

    /**
     * Returns the first connection whose network name equals the given network's name, or null
     * when none matches. A null argument throws once the list is non-empty, since its name field
     * is read.
     */
    public Connection getConnecton(IGGAcceptedNetwork network){

        if (connections!=null&&connections.size()>0) {
            for (Connection connection:connections) {
                if (connection.network.name.equals(network.name)) {
                    return connection;
                }
            }
        }
        return null;

    }

}
