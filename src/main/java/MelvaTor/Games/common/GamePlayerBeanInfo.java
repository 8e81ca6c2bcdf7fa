package MelvaTor.Games.common;

import java.beans.SimpleBeanInfo;

/**
 * Bean information for the GamePlayer classes.
 */
public class GamePlayerBeanInfo extends SimpleBeanInfo
{
}
