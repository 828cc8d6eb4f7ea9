package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Java class for the LineType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LineType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
    "lineNumber",
    "lineModificationReference",
    "referencesToOtherLines",
    "advanceData",
    "productCodes",
    "lineExpressionIndicator",
    "lineNatureIndicator",
    "lineDescription",
    "quantity",
    "unitOfMeasure",
    "unitOfMeasureOwn",
    "unitPrice",
    "unitPriceHUF",
    "lineDiscountData",
    "lineAmountsNormal",
    "lineAmountsSimplified",
    "intermediatedService",
    "aggregateInvoiceLineData",
    "newTransportMean",
    "depositIndicator",
    "obligatedForProductFee",
    "gpcExcise",
    "dieselOilPurchase",
    "netaDeclaration",
    "productFeeClause",
    "lineProductFeeContent",
    "conventionalLineInfo",
    "additionalLineData"
})
public class LineType {

    @XmlElement(required = true)
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger lineNumber;
    protected LineModificationReferenceType lineModificationReference;
    protected ReferencesToOtherLinesType referencesToOtherLines;
    protected AdvanceDataType advanceData;
    protected ProductCodesType productCodes;
    protected boolean lineExpressionIndicator;
    protected LineNatureIndicatorType lineNatureIndicator;
    protected String lineDescription;
    protected BigDecimal quantity;
    protected UnitOfMeasureType unitOfMeasure;
    protected String unitOfMeasureOwn;
    protected BigDecimal unitPrice;
    protected BigDecimal unitPriceHUF;
    protected DiscountDataType lineDiscountData;
    protected LineAmountsNormalType lineAmountsNormal;
    protected LineAmountsSimplifiedType lineAmountsSimplified;
    protected Boolean intermediatedService;
    protected AggregateInvoiceLineDataType aggregateInvoiceLineData;
    protected NewTransportMeanType newTransportMean;
    protected Boolean depositIndicator;
    protected Boolean obligatedForProductFee;
    @XmlElement(name = "GPCExcise")
    protected BigDecimal gpcExcise;
    protected DieselOilPurchaseType dieselOilPurchase;
    protected Boolean netaDeclaration;
    protected ProductFeeClauseType productFeeClause;
    protected List<ProductFeeDataType> lineProductFeeContent;
    protected ConventionalInvoiceInfoType conventionalLineInfo;
    protected List<AdditionalDataType> additionalLineData;

    public BigInteger getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(BigInteger value) {
        this.lineNumber = value;
    }

    public LineModificationReferenceType getLineModificationReference() {
        return lineModificationReference;
    }

    public void setLineModificationReference(LineModificationReferenceType value) {
        this.lineModificationReference = value;
    }

    public ReferencesToOtherLinesType getReferencesToOtherLines() {
        return referencesToOtherLines;
    }

    public void setReferencesToOtherLines(ReferencesToOtherLinesType value) {
        this.referencesToOtherLines = value;
    }

    public AdvanceDataType getAdvanceData() {
        return advanceData;
    }

    public void setAdvanceData(AdvanceDataType value) {
        this.advanceData = value;
    }

    public ProductCodesType getProductCodes() {
        return productCodes;
    }

    public void setProductCodes(ProductCodesType value) {
        this.productCodes = value;
    }

    public boolean isLineExpressionIndicator() {
        return lineExpressionIndicator;
    }

    public void setLineExpressionIndicator(boolean value) {
        this.lineExpressionIndicator = value;
    }

    public LineNatureIndicatorType getLineNatureIndicator() {
        return lineNatureIndicator;
    }

    public void setLineNatureIndicator(LineNatureIndicatorType value) {
        this.lineNatureIndicator = value;
    }

    public String getLineDescription() {
        return lineDescription;
    }

    public void setLineDescription(String value) {
        this.lineDescription = value;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal value) {
        this.quantity = value;
    }

    public UnitOfMeasureType getUnitOfMeasure() {
        return unitOfMeasure;
    }

    public void setUnitOfMeasure(UnitOfMeasureType value) {
        this.unitOfMeasure = value;
    }

    public String getUnitOfMeasureOwn() {
        return unitOfMeasureOwn;
    }

    public void setUnitOfMeasureOwn(String value) {
        this.unitOfMeasureOwn = value;
    }

    public BigDecimal getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(BigDecimal value) {
        this.unitPrice = value;
    }

    public BigDecimal getUnitPriceHUF() {
        return unitPriceHUF;
    }

    public void setUnitPriceHUF(BigDecimal value) {
        this.unitPriceHUF = value;
    }

    public DiscountDataType getLineDiscountData() {
        return lineDiscountData;
    }

    public void setLineDiscountData(DiscountDataType value) {
        this.lineDiscountData = value;
    }

    public LineAmountsNormalType getLineAmountsNormal() {
        return lineAmountsNormal;
    }

    public void setLineAmountsNormal(LineAmountsNormalType value) {
        this.lineAmountsNormal = value;
    }

    public LineAmountsSimplifiedType getLineAmountsSimplified() {
        return lineAmountsSimplified;
    }

    public void setLineAmountsSimplified(LineAmountsSimplifiedType value) {
        this.lineAmountsSimplified = value;
    }

    public Boolean isIntermediatedService() {
        return intermediatedService;
    }

    public void setIntermediatedService(Boolean value) {
        this.intermediatedService = value;
    }

    public AggregateInvoiceLineDataType getAggregateInvoiceLineData() {
        return aggregateInvoiceLineData;
    }

    public void setAggregateInvoiceLineData(AggregateInvoiceLineDataType value) {
        this.aggregateInvoiceLineData = value;
    }

    public NewTransportMeanType getNewTransportMean() {
        return newTransportMean;
    }

    public void setNewTransportMean(NewTransportMeanType value) {
        this.newTransportMean = value;
    }

    public Boolean isDepositIndicator() {
        return depositIndicator;
    }

    public void setDepositIndicator(Boolean value) {
        this.depositIndicator = value;
    }

    public Boolean isObligatedForProductFee() {
        return obligatedForProductFee;
    }

    public void setObligatedForProductFee(Boolean value) {
        this.obligatedForProductFee = value;
    }

    public BigDecimal getGPCExcise() {
        return gpcExcise;
    }

    public void setGPCExcise(BigDecimal value) {
        this.gpcExcise = value;
    }

    public DieselOilPurchaseType getDieselOilPurchase() {
        return dieselOilPurchase;
    }

    public void setDieselOilPurchase(DieselOilPurchaseType value) {
        this.dieselOilPurchase = value;
    }

    public Boolean isNetaDeclaration() {
        return netaDeclaration;
    }

    public void setNetaDeclaration(Boolean value) {
        this.netaDeclaration = value;
    }

    public ProductFeeClauseType getProductFeeClause() {
        return productFeeClause;
    }

    public void setProductFeeClause(ProductFeeClauseType value) {
        this.productFeeClause = value;
    }

    public List<ProductFeeDataType> getLineProductFeeContent() {
        if (lineProductFeeContent == null) {
            lineProductFeeContent = new ArrayList<ProductFeeDataType>();
        }
        return this.lineProductFeeContent;
    }

    public ConventionalInvoiceInfoType getConventionalLineInfo() {
        return conventionalLineInfo;
    }

    public void setConventionalLineInfo(ConventionalInvoiceInfoType value) {
        this.conventionalLineInfo = value;
    }

    public List<AdditionalDataType> getAdditionalLineData() {
        if (additionalLineData == null) {
            additionalLineData = new ArrayList<AdditionalDataType>();
        }
        return this.additionalLineData;
    }

}
