/*
 * Keeps a time-ranged history of encryption keys per product type in the database chosen by
 * cloudId. A key whose endTimestamp is 0 is the current one: saveEncryptionKey closes it by
 * stamping its end time with now, then saves the new key with a start time of now.
 * getEncryptionKey returns the current key, getAllEncryptionKeys lists the history newest first,
 * and getKeyForDecrypt finds the key whose range covers a given timestamp.
 */
package com.zallavia.pcbd.dao.impl;

import static org.springframework.data.mongodb.core.query.Criteria.where;

import com.zallavia.pcbd.dao.EncryptionKeyDao;
import com.zallavia.pcbd.domain.EncryptionKey;
import com.pg.factory.BlukryptMongoFactoryUtils;

import java.util.ArrayList;
import java.util.List;

import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;

public class EncryptionKeyDaoImpl implements EncryptionKeyDao {

	BlukryptMongoFactoryUtils blukryptMongoFactoryUtils;

	private static final String ENDTIMESTAMP = "endTimestamp";

	private static final String PRODUCT_TYPE = "productType";

	public BlukryptMongoFactoryUtils getBlukryptMongoFactoryUtils() {
		return blukryptMongoFactoryUtils;
	}

	public void setBlukryptMongoFactoryUtils(
			BlukryptMongoFactoryUtils blukryptMongoFactoryUtils) {
		this.blukryptMongoFactoryUtils = blukryptMongoFactoryUtils;
	}

	@Override
	public void saveEncryptionKey(int cloudId, EncryptionKey encryptionKey) {
		MongoTemplate mongoTemplate = this.blukryptMongoFactoryUtils
				.getParacloudMongoTemplate(cloudId);
		// Closing runs before the save, so the updateFirst can only match a key stored earlier; it
		// changes at most one open key for the product type.
		updatePreviousKeyAndUpdateEndTimeStamp(cloudId,
				encryptionKey.getProductType());
		encryptionKey.setStartTimestamp(System.currentTimeMillis());
		mongoTemplate.save(encryptionKey);
	}

	private void updatePreviousKeyAndUpdateEndTimeStamp(int cloudId,
			String productType) {

		MongoTemplate mongoTemplate = this.blukryptMongoFactoryUtils
				.getParacloudMongoTemplate(cloudId);
		Criteria criteria = new Criteria();
		criteria.andOperator(where(ENDTIMESTAMP).is(0),
				where(PRODUCT_TYPE).is(productType));
		Query query = new Query(criteria);
		Update update = new Update();
		update.set(ENDTIMESTAMP, System.currentTimeMillis());
		mongoTemplate.updateFirst(query, update, EncryptionKey.class);
	}

	@Override
	public List<EncryptionKey> getAllEncryptionKeys(int cloudId,
			String productType) {
		MongoTemplate mongoTemplate = this.blukryptMongoFactoryUtils
				.getParacloudMongoTemplate(cloudId);
		Criteria criteria = new Criteria();
		criteria.andOperator(where(PRODUCT_TYPE).is(productType));
		Query query = new Query(criteria);
		query.with(new Sort(Sort.Direction.DESC, "startTimestamp"));

		return mongoTemplate.find(query, EncryptionKey.class);
	}

	@Override
	public EncryptionKey getEncryptionKey(int cloudId, String productType) {
		MongoTemplate mongoTemplate = this.blukryptMongoFactoryUtils
				.getParacloudMongoTemplate(cloudId);
		Criteria criteria = new Criteria();
		criteria.andOperator(where(ENDTIMESTAMP).is(0),
				where(PRODUCT_TYPE).is(productType));
		Query query = new Query(criteria);

		return mongoTemplate.findOne(query, EncryptionKey.class);

	}

	/**
	 * Combines the time-range conditions with the product type. With key A spanning 100 to 200 and
	 * open key B starting at 250, a timestamp of 150 finds A and 300 finds B. When ranges touch,
	 * such as an end of 200 and a start of 200, a timestamp of 200 matches both and findOne
	 * returns one of them.
	 */
	@Override
	public EncryptionKey getKeyForDecrypt(int cloudId, long timeStamp,
			String productType) {
		Criteria criteria = new Criteria();
		List<Criteria> list = new ArrayList<Criteria>();
		addStartAndEndDateBetweenCriteria(timeStamp, list);
		list.add(where(PRODUCT_TYPE).is(productType));
		criteria.andOperator(list.toArray(new Criteria[list.size()]));
		Query query = new Query(criteria);
		MongoTemplate mongoTemplate = this.blukryptMongoFactoryUtils
				.getParacloudMongoTemplate(cloudId);
		return mongoTemplate.findOne(query, EncryptionKey.class);
	}

	private void addStartAndEndDateBetweenCriteria(Long timeStamp,
			List<Criteria> list) {
		Criteria startCriteria = where("startTimestamp").lte(timeStamp);
		// An endTimestamp of 0 marks a key still in use, so it counts as covering every time from
		// its start onward.
		Criteria endCriteria = new Criteria().orOperator(
				where(ENDTIMESTAMP).gte(timeStamp),
				where(ENDTIMESTAMP).is(0));
		list.add(startCriteria);
		list.add(endCriteria);
	}
}
