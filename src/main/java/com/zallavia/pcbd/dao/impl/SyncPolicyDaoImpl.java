/*
 * Looks up a sync policy by its policyName through the MongoDB template that the factory utils
 * return for the given cloud id. The factory utils must be set through the setter before
 * getSyncPolicy runs.
 */
package com.zallavia.pcbd.dao.impl;

import com.zallavia.pcbd.dao.SyncPolicyDao;
import com.zallavia.pcbd.domain.SyncPolicy;
import com.pg.factory.BlukryptMongoFactoryUtils;

import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

public class SyncPolicyDaoImpl implements  SyncPolicyDao{

    BlukryptMongoFactoryUtils blukryptMongoFactoryUtils;

    public BlukryptMongoFactoryUtils getBlukryptMongoFactoryUtils() {
        return blukryptMongoFactoryUtils;
    }

    public void setBlukryptMongoFactoryUtils(BlukryptMongoFactoryUtils blukryptMongoFactoryUtils) {
        this.blukryptMongoFactoryUtils = blukryptMongoFactoryUtils;
    }

    @Override
    public SyncPolicy getSyncPolicy(int cloudId, String policyName) {
        Criteria criteria = new Criteria();
        criteria.andOperator(Criteria.where("policyName").is(policyName));
        MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
        // Without a collection name, findOne reads the collection mapped for SyncPolicy and
        // returns one matching document, or null when none matches.
        return mongoTemplate.findOne(new Query(criteria), SyncPolicy.class);
    }
}
