/*
 * Stores and queries tags that act as folders, nested by dotted hierarchy strings such as "2.3.1",
 * and also reads tag-file links and user names through JPA. Each method takes an EntityManager
 * from the injected helper, builds a JPQL string, binds named parameters and returns the results.
 * Listing children and numbering a new child both match hierarchies against regular expressions
 * built from the parent's hierarchy. saveTagInformation picks the number before it sets the
 * hierarchy and persists the tag.
 */
package com.selnovel.cloud.server.repository;

import com.selnovel.cloud.server.bean.CloudDrive;
import com.selnovel.cloud.shared.entity.CloudDriveTagFiles;
import com.selnovel.cloud.shared.entity.CloudDriveTags;
import com.selnovel.server.pluggable.utils.helper.ResourceFactoryManagerHelper;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Repository
public class CloudDriveTagsRepositoryImpl implements CloudDriveTagsRepository {


	@Autowired
	private ResourceFactoryManagerHelper emfResource;


	

	/**
	 * The parent's ftId picks the query. "-3" lists tags from any creator, while "-2" and "-1"
	 * keep only the user's own tags and sort them by tagId; all three require the appCreatorId and
	 * an active status.
	 */
	@Override
	public List<CloudDriveTags> getTags(CloudDrive parentTag,String _appCreatorId,String _userId) throws Exception {
		EntityManager entityManager = emfResource.getResource();
		String query = getChildTagQuery(parentTag,_appCreatorId,_userId);
		Query childTagQuery = entityManager.createQuery(query);
		childTagQuery.setParameter("appCreatorId", _appCreatorId);
		childTagQuery.setParameter("hierarchyPattern", "^" + parentTag.getHierarchy().replace(".", "\\.") + "\\.[. 0-9]+$");
		// The "-3" query has no :userId placeholder, and JPA throws IllegalArgumentException for a
		// parameter name the query lacks, so userId is bound only in the other cases.
		if (!parentTag.getFtId().equalsIgnoreCase("-3")) {
			childTagQuery.setParameter("userId", _userId);
		}
		List<CloudDriveTags> taglist = childTagQuery.getResultList();
		return taglist;
		
	}

	private String getChildTagQuery(CloudDrive parentTag,String _appCreatedId,String _userId) {
		// An ftId other than "-3", "-2" or "-1" matches no branch, and the method returns null.
		String query =null ;
		if(parentTag.getFtId().equalsIgnoreCase("-3")){
			query="select t from CloudDriveTags t WHERE t.appCreatorId=:appCreatorId  and  t.tagHierarchy REGEXP :hierarchyPattern and t.activeStatus="+true;
		}
		else if(parentTag.getFtId().equalsIgnoreCase("-2")){
			query="SELECT t FROM CloudDriveTags t WHERE t.activeStatus='true' and t.appCreatorId=:appCreatorId"
					+ "  and t.createdBy=:userId"+ " and  t.tagHierarchy REGEXP :hierarchyPattern\tORDER BY t.tagId";
		}
		else if(parentTag.getFtId().equalsIgnoreCase("-1")){
			query="SELECT t FROM CloudDriveTags t WHERE t.activeStatus='true' and t.appCreatorId=:appCreatorId"
					+ "  and t.createdBy=:userId" + " and  t.tagHierarchy REGEXP :hierarchyPattern\tORDER BY t.tagId";
		}
		return query;
	}

	/**
	 * Looks up an active tag by id through findByPrimaryKey, wrapping the id in a CloudDriveTags
	 * that serves only as a carrier.
	 */
	@Override
	public CloudDriveTags findByTagId(String tagId) throws Exception {
		try {
			return findByPrimaryKey(new CloudDriveTags(tagId));
		} catch (Exception e) {
			e.printStackTrace();
			return findByPrimaryKey(new CloudDriveTags(tagId));
		}
	}
	/**
	 * Only entity.getTagId() is read and only active tags match. getSingleResult throws
	 * NoResultException when nothing matches and NonUniqueResultException when several rows do.
	 */
	public CloudDriveTags findByPrimaryKey(CloudDriveTags entity) {
		CloudDriveTags cloudtag=null;
		EntityManager entityManager = emfResource.getResource();
		Query query = entityManager.createQuery("SELECT tag FROM CloudDriveTags tag WHERE tag.tagId=:tagId and tag.activeStatus=:activeStatus");
		query.setParameter("tagId", entity.getTagId());
		query.setParameter("activeStatus", true);
		cloudtag= (CloudDriveTags) query.getSingleResult();
		return cloudtag;
	}

	

	/**
	 * The new hierarchy is the parent's hierarchy plus "." plus one more than the user's existing
	 * direct children, or the next free number after it. With parent "2.3" and two such children
	 * it becomes "2.3.3". When the parent's ftId is "0", it is just the number.
	 */
	@Override
	public void saveTagInformation(CloudDriveTags newTag, CloudDrive parentTag,String userId) throws Exception {
		int versionId = 0;
		try {
			versionId = getTagVersionId(parentTag,userId);
		} catch (Exception e) {
			throw e;
		}
		try {
			newTag.setTagHierarchy(parentTag.getFtId().equalsIgnoreCase("0") ? (versionId + "")
					: (parentTag.getHierarchy() + "." + versionId));
			save(newTag);
		} catch (Exception e) {
			throw e;
		}

	}

	



	@Override
	public void save(CloudDriveTags entity) throws Exception {
		try {
			EntityManager entityManager = emfResource.getResource();
			entityManager.persist(entity);
			// Flushing sends the INSERT at once, so database errors such as constraint violations
			// surface from save rather than at commit.
			entityManager.flush();
		} catch (Exception e) {
			throw e;
		}

	}

	/**
	 * Counts the user's tags directly under the parent, active or not, and returns that count plus
	 * one, or the next number after it that no tag under the parent, of any user, holds yet.
	 * "[0-9]+" excludes grandchildren, unlike the pattern in getTags.
	 */
	private int getTagVersionId(CloudDrive parentTag,String userId) throws Exception {
		EntityManager entityManager = emfResource.getResource();
		long versionId = 0;
		// For ftId "0" the filter is a fixed pattern for top-level numbers like "1" or "12" with
		// no :hierarchyPattern placeholder. That is why the pattern parameter is bound only for
		// other parents.
		String query = "SELECT COUNT(t) FROM CloudDriveTags t WHERE t.tagHierarchy " + getTagVersionIdFilter(parentTag)
				+ " AND t.createdBy=:userId";
		try {
			Query versionQuery = entityManager.createQuery(query).setParameter("userId", userId);
			if (!parentTag.getFtId().equalsIgnoreCase("0")) {
				// Parent "2.3" gives ^2\.3\.[0-9]+$, matching "2.3.1" and "2.3.12".
				versionQuery.setParameter("hierarchyPattern", "^" + parentTag.getHierarchy().replace(".", "\\.") + "\\.[0-9]+$");
			}
			versionId = (long) versionQuery.getSingleResult();
			Query takenQuery = entityManager.createQuery("SELECT COUNT(t) FROM CloudDriveTags t WHERE t.tagHierarchy=:tagHierarchy");
			String prefix = parentTag.getFtId().equalsIgnoreCase("0") ? "" : parentTag.getHierarchy() + ".";
			// Probes the next number until it is free. A user with two children under "2.3" starts
			// at 2; if another user holds "2.3.3" the count moves to 3, and with "2.3.4" free the
			// method returns 4.
			while ((long) takenQuery.setParameter("tagHierarchy", prefix + (versionId + 1)).getSingleResult() > 0) {
				versionId++;
			}
		} catch (Exception e) {
			// Any failure is rethrown as a plain Exception that carries only the original message,
			// with no cause attached.
			throw new Exception("Exception occure in generating version Id of new folder" + e.getMessage());
		}
		return (int) (versionId + 1);
	}

	private String getTagVersionIdFilter(CloudDrive _parentTag) {

		if (_parentTag.getFtId().equalsIgnoreCase("0")) {
			return "REGEXP '^[0-9]+$'";
		} else {
			return " REGEXP :hierarchyPattern";
		}

	}
	
	/**
	 * remove accepts only managed entities, so the tag is merged first and the managed copy that
	 * merge returns is the one removed.
	 */
	@Override
	public void deleteTag(CloudDriveTags tag) throws Exception {
		try {
			EntityManager entityManager = emfResource.getResource();
			entityManager.remove(entityManager.merge(tag));
		} catch (Exception e) {
			throw e;
		}
	}


	/**
	 * Returns active tags whose hierarchy starts with "2.", which covers "2.1" and "2.1.5" but not
	 * "2" or "20.1".
	 */
	@Override
	public List<CloudDriveTags> getAllTagsByHierarchy() throws Exception {
		EntityManager entityManager=emfResource.getResource();
		String selectQuery= "SELECT tag FROM CloudDriveTags tag WHERE tag.tagHierarchy LIKE '2.%'and tag.activeStatus=:activeStatus";
		Query query=entityManager.createQuery(selectQuery);
		query.setParameter("activeStatus", true);
		List<CloudDriveTags> list=query.getResultList();
		return list;
	}




	@Override
	public List<CloudDriveTags> getDefaultTags() throws Exception {
		EntityManager entityManager=emfResource.getResource();
		String selectQuery="SELECT tag FROM CloudDriveTags tag WHERE tag.tagId<0 and tag.activeStatus=:activeStatus";
		Query query=entityManager.createQuery(selectQuery);
		query.setParameter("activeStatus", true);
		List<CloudDriveTags> taglist = query.getResultList();
		return taglist;
	}
	
	/**
	 * Returns link rows for the tag whose file, not the tag, was created by userId; each row
	 * carries both the file and the tag.
	 */
	@Override
	public List<CloudDriveTagFiles> getTagFiles(String tagId,String userId) throws Exception {
		EntityManager entityManager = emfResource.getResource();
		String selectQuery = "SELECT tag FROM CloudDriveTagFiles tag WHERE tag.tags.tagId=:tagId and  tag.file.createdBy=:userId";
		Query query = entityManager.createQuery(selectQuery);
		query.setParameter("tagId", tagId);
		query.setParameter("userId", userId);
		List<CloudDriveTagFiles> files = query.getResultList();
		return files;
	}

	/**
	 * merge copies the state onto a managed instance while the argument stays unmanaged. No flush
	 * follows, so the UPDATE goes out at commit.
	 */
	@Override
	public void update(CloudDriveTags entity) throws Exception {
		EntityManager entityManager=emfResource.getResource();
		entityManager.merge(entity);
	}
	

	
	/**
	 * Each row is [firstName, lastName] of the contact joined to the user's login. Any exception
	 * is printed and null is returned instead, so callers get null rather than a throw.
	 */
	@Override
	public List<Object[]> getLoggedInUserName(String userId) throws Exception {
		try {
			EntityManager entityManager = emfResource.getResource();
			String selectQuery = "SELECT con.firstName, con.lastName FROM Login login, CoreContacts con WHERE login.user.userId=:userId and con.contactId=login.coreContacts.contactId";
			Query query = entityManager.createQuery(selectQuery);
			query.setParameter("userId", userId);
			List<Object[]> users = query.getResultList();
			return users;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Each row is [loginId, userId, firstName, lastName] for every login whose
	 * systemInfo.activeStatus is 1.
	 */
	@Override
	public List<Object[]> findAllUser() throws Exception {
		EntityManager entityManager= emfResource.getResource();
		String selectQuery="select u.loginId,u.user.userId,u.coreContacts.firstName,u.coreContacts.lastName from Login u where u.systemInfo.activeStatus=1";
		Query query=entityManager.createQuery(selectQuery);
		List<Object[]> users=query.getResultList();
		return users;
	}

}
