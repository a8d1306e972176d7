/*
 * Plain holder for a cube group: a display name, a jid and its TopicRequestModel cubes. setCubes
 * keeps the given list itself, and GroupMapAdapter removes cubes from that same list.
 */
package im.rivers.client.cubeselect;

import java.util.List;

public class CubeGroup {
    private String name;
    private List<TopicRequestModel> cubes;
    private String jid;

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<TopicRequestModel> getCubes() {
        return cubes;
    }

    public void setCubes(List<TopicRequestModel> cubes) {
        this.cubes = cubes;
    }
}
