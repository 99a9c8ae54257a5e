package com.peltera.NewGps2013_Google_OBD_wetrack.model;

/**
 * 用户组信息
 * {"IsSuccess":true,
 * "Data":[{"GroupID":510469,"GroupName":"Subscribe QT"},
 * {"GroupID":340520,"GroupName":"Subscribe XP"},
 * {"GroupID":14018,"GroupName":"Subscribe LX"},
 * {"GroupID":5,"GroupName":"GPS1"},
 * {"GroupID":-1,"GroupName":"My_Friends"}],
 * "C":null,
 * "MS":"data from online",
 * "FC":0,
 * "FCTEXT":"Success","IsHaveText":true}
 * 
 *
 */
public class UserGroupModel {
	/**
	 * Group IDs can be negative. The sample holds -1 for a group.
	 */
	public int id;// "GroupID":510469,
	public String name;// "GroupName":"Subscribe QT"
}
