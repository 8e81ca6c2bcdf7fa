package MelvaTor.Games.Congo;

import MelvaTor.Games.common.GamePlayerBeanInfo;

/**
 * Bean information for the CongoPlayer class.
 */
public class CongoPlayerBeanInfo extends GamePlayerBeanInfo
{
}
