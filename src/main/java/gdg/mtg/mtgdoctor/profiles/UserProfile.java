/*
 * Serializable record of a user's name, number, city, state or province and country. All are set
 * together in the constructor, and each can be replaced through its setter.
 */
package gdg.mtg.mtgdoctor.profiles;

import java.io.Serializable;

public class UserProfile implements Serializable
{
	/**
	 * Stays -1 until setUID is called, because the constructor does not set it.
	 */
	private long m_uid = -1;

	private String m_sName;
	private String m_sDICNumber;

	private String m_sCity;
	private String m_sStateProvince;
	private String m_sCountry;
	
	public UserProfile(String name, String dicNumber, String city, String stateProvince, String country)
	{
		m_sName = name;
		m_sDICNumber = dicNumber;
		
		m_sCity = city;
		m_sStateProvince = stateProvince;
		m_sCountry = country;
	}

	public String getName()
	{
		return m_sName;
	}

	public void setName(String m_sName)
	{
		this.m_sName = m_sName;
	}

	/**
	 * getDCINumber and setDICNumber read and write the same field, m_sDICNumber.
	 */
	public String getDCINumber()
	{
		return m_sDICNumber;
	}
	
	public void setDICNumber(String m_sDCINumber)
	{
		this.m_sDICNumber = m_sDCINumber;
	}

	public String getCity()
	{
		return m_sCity;
	}

	public void setCity(String m_sCity)
	{
		this.m_sCity = m_sCity;
	}

	public String getState()
	{
		return m_sStateProvince;
	}

	public void setState(String m_sStateProvince)
	{
		this.m_sStateProvince = m_sStateProvince;
	}

	public String getCountry()
	{
		return m_sCountry;
	}

	public void setCountry(String m_sCountry)
	{
		this.m_sCountry = m_sCountry;
	}

	public void setUID(long l)
	{
		m_uid = l;
	}
	
	public long getUID()
	{
		return m_uid;
	}
}
